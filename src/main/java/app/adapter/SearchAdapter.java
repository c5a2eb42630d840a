/*
 * Adapts two parallel string lists to a ListView of search results, showing each name with its
 * category.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draletor.group.iris.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> names;
    ArrayList<String>  categories;

    public SearchAdapter(Context context,ArrayList<String> names,ArrayList<String> category){

        this.context=context;
        this.names=names;
        this.categories=category;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the name string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call; convertView is ignored.
        View view=inflater.inflate(R.layout.layout_search_items,null);

        TextView txtName= (TextView) view.findViewById(R.id.textView);
        TextView txtCategory= (TextView) view.findViewById(R.id.txtCategory);

        txtName.setText(names.get(position));

        // categories must be at least as long as names, since getCount uses names. An empty
        // category shows nothing; "Maths" shows as "in Maths".
        if(categories.get(position).isEmpty())
            txtCategory.setText("");
        else
            txtCategory.setText("in "+categories.get(position));

        return view;
    }
}
