package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draletor.group.iris.R;

import java.util.ArrayList;

import school.menu.SpinnerItem;

/**
 * AddTeacher's dropdown adapter: shows each SpinnerItem's name as one text row. The mode
 * ("department", "designation", "staff" or "usertype") names the dropdown; every mode shows the
 * name.
 */
public class SpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList items;
    LayoutInflater inflater;

    public SpinnerAdapter(Context context, ArrayList items, String mode) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = inflater.inflate(R.layout.layout_adapter_item, null);
        TextView textView = (TextView) row.findViewById(R.id.textView);
        textView.setText(((SpinnerItem) items.get(position)).name);
        return row;
    }
}
