/*
 * Draws a grid of shortcut tiles, one per ShortcutItem, each with its label and an icon loaded by
 * Glide. Icons hosted on S3 load from their own url. Any other image path is taken as relative to
 * the server's admin folder under AppConfig.baseUrl.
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

import app.dashboard.AppConfig;
import com.bumptech.glide.Glide;
import school.menu.ShortcutItem;

public class ShortcutItemAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;

     ArrayList<ShortcutItem> items;

    public ShortcutItemAdapter(Context context, ArrayList<ShortcutItem> items){

        this.context=context;
        this.items=items;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give no data, so a click listener must look items up in its own
        // list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated without a parent and without recycling, so each call builds a new tile.
        View view=inflater.inflate(R.layout.layout_shortcut_item,null);

        ImageView imageView=(ImageView)view.findViewById(R.id.imageView);
        TextView txtLabel= (TextView) view.findViewById(R.id.textView);

        String imagePath = items.get(position).imageUrl;
        String imageUrl;

        if (imagePath.contains("s3.amazonaws")) {

            imageUrl = items.get(position).imageUrl;
        }else {

            // For example, icon/fees.png becomes AppConfig.baseUrl + "admin/icon/fees.png".
            imageUrl = AppConfig.baseUrl + "admin/" + items.get(position).imageUrl;
        }

        Glide.with(context).load(imageUrl).error(R.drawable.app_logo)
                .into(imageView);


        txtLabel.setText(items.get(position).label);



        return view;
    }
}
