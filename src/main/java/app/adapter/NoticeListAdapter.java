/*
 * Shows lesson-plan records in a RecyclerView, reusing the notice row layout with every button and
 * action area hidden. Each row shows only text: title, message, branch, type, audience, class name
 * and sender. The title, message and branch are rendered from HTML. No view types are declared, so
 * holders are recycled across positions. bindHolder therefore sets each field and visibility on
 * every call.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletor.group.iris.R;

import java.util.ArrayList;

import app.dashboard.DashboardLoader;
import school.menu.LessonPlanItem;

public class NoticeListAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Holds LessonPlanItem records; bindHolder casts by position, so any other type throws
     * ClassCastException.
     */
    ArrayList items;
    DashboardLoader helper;
    public NoticeListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        helper =new app.dashboard.DashboardLoader();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoticeListHolder) holder, position);
    }
    /**
     * Every visibility change here is unconditional, which keeps a recycled holder from showing
     * controls left over from an earlier row.
     */
    public void bindHolder(NoticeListHolder holder, final int position) {
        holder.playButton.setVisibility(View.GONE);
        holder.viewLayout.setVisibility(View.GONE);
        holder.closeButton.setVisibility(View.GONE);
        holder.quizLayout.setVisibility(View.GONE);
        // Lets the message scroll inside its own TextView when it is taller than the space the
        // layout gives it.
        holder.message.setMovementMethod(new ScrollingMovementMethod());
        holder.lastView.setVisibility(View.GONE);
        holder.title.setText(Html.fromHtml(((LessonPlanItem)items.get(position)).title));
        // Keeps long titles on one line so rows keep the same height at the top.
        holder.title.setSingleLine(true);
        holder.message.setText(Html.fromHtml(((LessonPlanItem)items.get(position)).message));
        // Branch text also goes through Html.fromHtml, so markup in branchName is rendered rather
        // than shown as tags.
        holder.branchName.setText(Html.fromHtml(((LessonPlanItem)items.get(position)).branchName));
        holder.type.setText(((LessonPlanItem)items.get(position)).type);
        // Set visible explicitly because the notice layout's type field may be hidden or empty in
        // other uses.
        holder.type.setVisibility(View.VISIBLE);
        // The float setTextSize overload is in scaled pixels, so these three fields follow the
        // user's font size setting at 12sp.
        holder.type.setTextSize(12.0f);
        holder.by.setTextSize(12.0f);
        holder.className.setTextSize(12.0f);
        holder.noticeFor.setText(((LessonPlanItem)items.get(position)).noticeFor);
        holder.className.setText(((LessonPlanItem)items.get(position)).className);
        holder.by.setText(((LessonPlanItem)items.get(position)).by);
        holder.downloadButton.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.playLayout.setVisibility(View.GONE);
    }

    @Override
    public NoticeListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the adapter's context rather than the parent's; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_noticeadapter,parent, false);
        return new NoticeListHolder(view);
    }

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
     * Looks up each view of the shared notice layout once per holder so bindHolder can set fields
     * directly. Some fields, such as startDate and replyButton, are looked up but not set by this
     * adapter's binding.
     */
    public class NoticeListHolder extends RecyclerView.ViewHolder {
        TextView title,className,message,noticeFor,type,by,startDate,branchName;
        Button downloadButton,playButton,closeButton,replyButton;
        View lastView;
        LinearLayout quizLayout,playLayout,downloadLayout,replyLayout,viewLayout;
        public NoticeListHolder(View itemView) {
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
            closeButton.setVisibility(View.GONE);
            quizLayout = (LinearLayout)itemView.findViewById(R.id.quizLayout);
            playLayout = (LinearLayout)itemView.findViewById(R.id.lbtnplay);
            downloadLayout = (LinearLayout)itemView.findViewById(R.id.lbtnDownlaod);
            replyLayout = (LinearLayout)itemView.findViewById(R.id.lreply);
            viewLayout = (LinearLayout)itemView.findViewById(R.id.view);
        }
    }
}
