/*
 * Builds one row per department contact for an adapter-backed list or grid, inflating a fresh
 * layout on every call. The row's icon is hidden when the contact has no image URL. Four fixed
 * department names each get their own drawable and a label split over two lines.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draletor.group.iris.R;

import java.util.ArrayList;

import school.menu.ContactItem;

public class DepartmentAdapter extends BaseAdapter {

  Context context;
  /**
   * Holds ContactItem records; getView casts each entry by position, so any other type throws
   * ClassCastException.
   */
  ArrayList items;
  LayoutInflater inflater;

  public DepartmentAdapter(Context context, ArrayList items){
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
    View vi = inflater.inflate(R.layout.activity_callstudentadapter, null);

    ImageView image= (ImageView)vi.findViewById(R.id.imageView);
    TextView text=(TextView)vi.findViewById(R.id.text);

    // This check runs before the name checks, so a matched department with an empty imageUrl still
    // gets its drawable set but stays GONE.
    if(((ContactItem)items.get(position)).imageUrl.isEmpty())
    {
      image.setVisibility(View.GONE);
    }

    // Names must match exactly, case included; for example "Exam Cell" is shown as "Exam " and
    // "Cell" on two lines, while any other name keeps the layout's default text and image.
    if(((ContactItem)items.get(position)).name.equals("Grievance cell")) {
      text.setText("Grievance " + "\n" + "cell");
      image.setImageResource(R.drawable.gricell);
    }
    if(((ContactItem)items.get(position)).name.equals("Accounts Department")) {
      image.setImageResource(R.drawable.accountsepartment);
      text.setText("Accounts " +"\n"+"Department");
    }
    if(((ContactItem)items.get(position)).name.equals("Exam Cell")) {
      image.setImageResource(R.drawable.examcell);
      text.setText("Exam "+"\n"+"Cell");
    }
    if(((ContactItem)items.get(position)).name.equals("Admission Cell")) {
      image.setImageResource(R.drawable.admissioncell);
      text.setText("Admission "+"\n"+"Cell");
    }
    return vi;
  }
}
