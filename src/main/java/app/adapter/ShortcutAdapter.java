/*
 * Builds one tile per shortcut from two parallel arrays: names gives each tile's label and icons
 * gives its drawable at the same index. Every icon is tinted with the primary color.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draletor.group.iris.R;

public class ShortcutAdapter extends BaseAdapter {

  Context context;
  String[] names;
  /**
   * Must hold at least as many entries as names, because getCount uses names.length and getView
   * reads icons at the same index; a shorter array throws ArrayIndexOutOfBoundsException.
   */
  int[] icons ;
  LayoutInflater inflater;

  public ShortcutAdapter(Context context, String[] names, int[] icons){
    this.context = context;
    this.names = names;
    this.icons = icons;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount(){
    return names.length;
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
    View vi = inflater.inflate(R.layout.layout_shortcut_item, null);

    LinearLayout container = (LinearLayout)vi.findViewById(R.id.linearLayout);
    ImageView imageView = (ImageView)vi.findViewById(R.id.imageView);

    // The comparison is strictly greater than M, so API levels up to M, M included, take the
    // ContextCompat branch; both branches resolve the same color resource.
    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
      imageView.setColorFilter(context.getColor(R.color.colorPrimary));
    }
    else{
      imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
    }
    TextView textView = (TextView)vi.findViewById(R.id.textView);
    textView.setText(names[position]);
    imageView.setImageResource(icons[position]);
    return vi;
  }
}
