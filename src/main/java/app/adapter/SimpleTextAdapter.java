/*
 * Shows the name of each ClassInfo record as a single text row, inflating a new item layout on
 * every getView call.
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

import school.menu.ClassInfo;

public class SimpleTextAdapter extends BaseAdapter {

  Context context;
  ArrayList items;
  LayoutInflater inflater;

  public SimpleTextAdapter(Context context, ArrayList items){
    this.context = context;
    this.items = items;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount(){
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    View vi = inflater.inflate(R.layout.layout_adapter_item, null);
    TextView textView = (TextView)vi.findViewById(R.id.textView);
    // Entries that are not ClassInfo throw ClassCastException, and the row's text is whatever name
    // holds.
    textView.setText(((ClassInfo)items.get(position)).name);
    return vi;
  }
}
