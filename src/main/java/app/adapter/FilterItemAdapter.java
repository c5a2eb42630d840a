/*
 * Shows one text row per MenuRecord, and the constructor's filterType string picks which field
 * fills the row. "type" shows key, "section" shows label and "branch" shows title.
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

import school.menu.MenuRecord;

public class FilterItemAdapter extends BaseAdapter {

  Context context;
  ArrayList items;
  LayoutInflater inflater;
  /**
   * Compared with equals in getView, so a null value throws NullPointerException on the first row.
   */
  String filterType;

  public FilterItemAdapter(Context context, ArrayList items, String filterType){
    this.context = context;
    this.items = items;
    this.filterType = filterType;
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
    // A filterType that matches none of the three strings leaves the inflated layout's own text in
    // every row.
    if(filterType.equals("type"))
      textView.setText(((MenuRecord)items.get(position)).key);
    if(filterType.equals("section"))
      textView.setText(((MenuRecord)items.get(position)).label);
    if(filterType.equals("branch"))
      textView.setText(((MenuRecord)items.get(position)).title);
    return vi;
  }
}
