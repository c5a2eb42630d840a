/*
 * Shows notices in a RecyclerView, with each row's title and message rendered from HTML. Rows also
 * carry sender, audience, start date and branch, plus buttons for download, play and reply. Play
 * and reply open MainActivity with the notice URL as the "url" extra, and download hands the file
 * URL to an external browser. On construction it also refills a static list with the name column
 * of every row in the local notice database. Because each position reports its own view type,
 * bindHolder is not handed a holder that was bound to another position.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.storage.NoticeDatabase;
import school.menu.Notice;

public class NoticeDownloadAdapter extends RecyclerView.Adapter {
    /**
     * Static, so it is shared by every instance; each new adapter clears and refills it, so it
     * reflects the database at the time of the most recent construction.
     */
    public static ArrayList names=new ArrayList();

    Context context;
    ArrayList items;
    NoticeDatabase dbHelper;
    DashboardLoader serviceHelper;
    /**
     * Instance fields rather than locals, so every download click on any row overwrites the values
     * left by the previous click.
     */
    String fileExtension, fileName,fileUrl;
    String key;
    int colors[]={
            R.color.labelColor,
            R.color.nav_selecteditem_bg,
            R.color.labelColor,
            R.color.nav_selecteditem_bg,
            R.color.labelColor,
            R.color.nav_selecteditem_bg,
            R.color.labelColor,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color,
            R.color.nav_selecteditem_bg,
            R.color.transparent_color
    };


    /**
     * The items list is kept by reference and read by position at bind and click time, so later
     * changes to it show up without copying.
     */
    public NoticeDownloadAdapter(Context context, ArrayList items,String key) {
        this.context = context;
        this.key=key;
        this.items = items;
        dbHelper = new NoticeDatabase(context);
        serviceHelper =new app.dashboard.DashboardLoader();

        loadNames();
    }

    /**
     * Adds the string in column 1 of each notice row, in cursor order. An empty table leaves the
     * list empty, because moveToFirst returns false. An SQLException is only printed, and the list
     * keeps whatever was added before it.
     */
    private void loadNames() {
        names.clear();
        try {
            Cursor cursor = dbHelper.getAllNotices();

            if (cursor.moveToFirst()) {
                do {
                    names.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    // every row gets its own view type
    @Override
    public int getItemViewType(int position) {
        // RecyclerView pools recycled holders by view type, so returning the position means a
        // holder is only reused for the same position and never carries another row's visibility
        // changes.
        return position;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoticeDownloadHolder) holder, position);
    }
    public void bindHolder(NoticeDownloadHolder holder,final int position) {

        // Html.fromHtml turns markup in the title into styled text instead of showing the tags.
        holder.title.setText(Html.fromHtml(((Notice)items.get(position)).title));
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("url",((Notice)items.get(position)).replyUrl);
                context.startActivity(intent);
            }
        });
        holder.message.setText(Html.fromHtml(((Notice)items.get(position)).message));
        holder.by.setText(((Notice)items.get(position)).by);
        holder.noticeFor.setText(((Notice)items.get(position)).noticeFor);
        // Upper-cases only the first character of noticeFor, for example "teachers" becomes
        // "Teachers"; an empty noticeFor makes substring(0, 1) throw
        // StringIndexOutOfBoundsException.
        String capitalizedClassname=((Notice)items.get(position)).noticeFor.substring(0, 1).toUpperCase() + ((Notice)items.get(position)).noticeFor.substring(1);
        holder.className.setText(capitalizedClassname);
        holder.noticeFor.setText(((Notice)items.get(position)).noticeFor);
        holder.type.setText("");
        holder.startDate.setText(((Notice)items.get(position)).startDate);
        // Compares against the literal text "null", not a null reference; only that text hides the
        // branch name and its separator view.
        if(((Notice)items.get(position)).branchName.equals("null"))
        {
            holder.branchName.setVisibility(View.GONE);
            holder.lastView.setVisibility(View.GONE);
        }
        else {
            holder.branchName.setText(((Notice) items.get(position)).branchName);
        }

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("url",((Notice)items.get(position)).playUrl);
                context.startActivity(intent);
            }
        });

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears a global flag read elsewhere; the holder hides this button when it is
                // created, so the listener only runs if something makes it visible again.
                AppConfig.showNotice=false;
            }
        });
        // The action area starts hidden and becomes visible as soon as any one of the download,
        // play or reply URLs is non-empty; with all three empty it stays GONE.
        holder.viewLayout.setVisibility(View.GONE);
        if(((Notice)items.get(position)).downloadUrl.isEmpty()){
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadLayout.setVisibility(View.GONE);
        }
        else{
            holder.viewLayout.setVisibility(View.VISIBLE);
        }
        if(((Notice)items.get(position)).playUrl.isEmpty()){
            holder.playButton.setVisibility(View.GONE);
            holder.playLayout.setVisibility(View.GONE);
        }
        else{
            holder.viewLayout.setVisibility(View.VISIBLE);
        }
        if(((Notice)items.get(position)).replyUrl.isEmpty()){
            holder.replyButton.setVisibility(View.GONE);
            holder.replyLayout.setVisibility(View.GONE);
        }
        else{
            holder.viewLayout.setVisibility(View.VISIBLE);
        }
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Log.e("file url", ((Notice) items.get(position)).downloadUrl);
                    // relative paths are served below the admin folder
                    if(!(((Notice)items.get(position)).downloadUrl.contains("s3.amazonaws"))) {

                        fileUrl = AppConfig.baseUrl + "admin/" + ((Notice) items.get(position)).downloadUrl;
                    }
                    else{
                        fileUrl = ((Notice) items.get(position)).downloadUrl;

                    }

                    // Takes the text from the last dot anywhere in the URL, for example ".pdf"
                    // from ".../a.pdf"; a URL with no dot at all makes lastIndexOf return -1 and
                    // substring throw.
                    fileExtension = fileUrl.substring(fileUrl.lastIndexOf("."));

                    // Yields "notice_" followed by the minute-precision timestamp and the
                    // extension, such as "notice_<yyyyMMddHHmm>.pdf".
                    fileName = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
                    fileName = "notice_" + fileName + fileExtension;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
                    // NEW_TASK lets the view intent start even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Pins the intent to a single browser package, so startActivity throws
                    // ActivityNotFoundException when that package is not installed instead of
                    // showing a chooser.
                    intent.setPackage("com.android.chrome");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // Chrome not available, try the Amazon browser
                        intent.setPackage("com.amazon.cloud9");
                        // If this second package is missing too, the ActivityNotFoundException is
                        // not caught and propagates out of the click handler.
                        context.startActivity(intent);
                    }
            }
        });

        // Repeats the hiding done above after the download listener is set; the result for each
        // URL is the same, since these branches only ever hide.
        if(((Notice)items.get(position)).downloadUrl.isEmpty()){
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadLayout.setVisibility(View.GONE);
        }
        if(((Notice)items.get(position)).playUrl.isEmpty()){
            holder.playButton.setVisibility(View.GONE);
            holder.playLayout.setVisibility(View.GONE);
        }
        if(((Notice)items.get(position)).replyUrl.isEmpty()){
            holder.replyButton.setVisibility(View.GONE);
            holder.replyLayout.setVisibility(View.GONE);
        }
        // Calling setOnClickListener again replaces the reply and play listeners set earlier in
        // this method with equivalent ones.
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("url",((Notice)items.get(position)).replyUrl);
                context.startActivity(intent);
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("url",((Notice)items.get(position)).playUrl);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public NoticeDownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, because RecyclerView
        // attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_noticeadapter,parent, false);
        return new NoticeDownloadHolder(view);
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only sets text,
     * listeners and visibility. Holders from both adapters in this package share the same notice
     * layout.
     */
    public class NoticeDownloadHolder extends RecyclerView.ViewHolder {
        TextView title,className,message,noticeFor,type,by,startDate,branchName;
        Button downloadButton,playButton,closeButton,replyButton;
        View lastView;
        LinearLayout quizLayout,playLayout,downloadLayout,replyLayout,viewLayout;
        public NoticeDownloadHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.txtTitle);
            className = (TextView) itemView.findViewById(R.id.txtClass);
            message = (TextView) itemView.findViewById(R.id.txtMessage);
            noticeFor = (TextView) itemView.findViewById(R.id.txtNoticeFor);
            type = (TextView) itemView.findViewById(R.id.txtType);
            by = (TextView) itemView.findViewById(R.id.txtby);
            downloadButton = (Button) itemView.findViewById(R.id.btnDownlaod);
            playButton = (Button) itemView.findViewById(R.id.btnplay);
            startDate = (TextView)itemView.findViewById(R.id.txtSartDate);
            branchName = (TextView)itemView.findViewById(R.id.txtBranchName);
            closeButton = (Button) itemView.findViewById(R.id.btnClose);
            replyButton = (Button) itemView.findViewById(R.id.reply);
            lastView = itemView.findViewById(R.id.lastView);
            // Hidden at creation; bindHolder never makes it visible again.
            closeButton.setVisibility(View.GONE);
            quizLayout = (LinearLayout)itemView.findViewById(R.id.quizLayout);
            playLayout = (LinearLayout)itemView.findViewById(R.id.lbtnplay);
            downloadLayout = (LinearLayout)itemView.findViewById(R.id.lbtnDownlaod);
            replyLayout = (LinearLayout)itemView.findViewById(R.id.lreply);
            viewLayout = (LinearLayout)itemView.findViewById(R.id.view);
        }
    }

}
