/*
 * Backs a list of downloadable files. Each row is inflated afresh, shows a VideoItem's title and
 * wires two taps to that item. Tapping the title asks the system for an app that can view the url.
 * Tapping the row's button queues the url with the system DownloadManager and names the file after
 * the url's last path segment.
 */
package app.adapter;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draletor.group.iris.R;

import java.util.ArrayList;

import school.menu.VideoItem;

/**
 * Download list; each row shows a VideoItem title, opens its url when the title is tapped and
 * saves the file to Downloads through DownloadManager when its button is tapped.
 */
public class DownloadListAdapter extends BaseAdapter {

    Context context;
    /**
     * A raw list; getView casts each element to VideoItem, so anything else stored here fails when
     * its row is drawn.
     */
    ArrayList items;
    LayoutInflater inflater;

    public DownloadListAdapter(Context context, ArrayList items){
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
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new view is inflated for every row instead of reusing the recycled one; passing the
        // parent with attachToRoot false keeps its layout params.
        View vi = inflater.inflate(R.layout.layout_download_item, viewGroup, false);
        final VideoItem item = (VideoItem) items.get(position);
        TextView textView = (TextView) vi.findViewById(R.id.textView);
        textView.setText(item.title);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                try {
                    // When no installed app handles the url, startActivity throws
                    // ActivityNotFoundException, and the toast reports it instead of the app
                    // crashing.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No Activity found to open this file", Toast.LENGTH_LONG).show();
                }
            }
        });
        Button downloadButton = (Button) vi.findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile(item.url);
            }
        });
        return vi;
    }

    private void downloadFile(String url) {
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification stays visible during the download and after it completes, and the file
        // goes to the public Downloads directory.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
    }
}
