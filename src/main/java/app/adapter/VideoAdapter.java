/*
 * Lists VideoItem records as rows showing the title. Tapping a row's clickable area starts
 * FruntedwebView and passes the video's URL as the "url" extra.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletor.group.iris.FruntedwebView;
import com.draletor.group.iris.R;

import java.util.ArrayList;

import school.menu.VideoItem;

public class VideoAdapter extends BaseAdapter {

    Context context;
    ArrayList items;
    LayoutInflater inflater;

    public VideoAdapter(Context context, ArrayList items){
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
        View vi = inflater.inflate(R.layout.layout_video_item, null);
        TextView textView = (TextView)vi.findViewById(R.id.textView);
        textView.setText(((VideoItem)items.get(position)).title);
        LinearLayout imageView = (LinearLayout) vi.findViewById(R.id.imageView);
        // The listener captures the final position and reads the list again only when tapped, so
        // it opens whatever item is at that index at tap time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, which this intent does not set, so the adapter expects
                // an Activity context.
                Intent intent = new Intent(context,FruntedwebView.class);
                intent.putExtra("url",((VideoItem)items.get(position)).url);
                context.startActivity(intent);
            }
        });
        return vi;
    }
}
