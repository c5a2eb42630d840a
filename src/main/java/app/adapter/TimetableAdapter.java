/*
 * Binds a day's TimetableEntry list to RecyclerView rows. onCreateViewHolder inflates a row, and
 * PeriodHolder finds its four text views once. onBindViewHolder then fills them from the entry at
 * the position. The last column depends on the user type read from AppConfig at bind time, so a
 * teacher sees the class and anyone else sees the teacher.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletor.group.iris.R;

import java.util.ArrayList;

import app.dashboard.AppConfig;
import school.menu.TimetableEntry;

/**
 * One day's periods of the timetable, a row each: period, time, subject, and the class for a
 * teacher or the teacher for a student, under the day page's "Class"/"Teacher" header.
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.PeriodHolder> {

    Context context;
    ArrayList<TimetableEntry> entries;

    public TimetableAdapter(Context context, ArrayList<TimetableEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public PeriodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_timetable_item, parent, false);
        return new PeriodHolder(view);
    }

    @Override
    public void onBindViewHolder(PeriodHolder holder, int position) {
        TimetableEntry entry = entries.get(position);
        // For start 9:00, end 9:45 and AM, the time column reads "9:00 - 9:45 AM".
        holder.period.setText(entry.period);
        // The reply's AM/PM belongs to the end time.
        holder.time.setText(entry.startTime + " - " + entry.endTime + " " + entry.amPm);
        holder.subject.setText(entry.subject);
        // The comparison ignores case; any user type other than teacher shows the teacher's name.
        if (AppConfig.userType.equalsIgnoreCase("teacher")) {
            holder.classOrTeacher.setText(entry.className);
        } else {
            holder.classOrTeacher.setText(entry.teacherName);
        }
    }

    /**
     * Holds the row's views, so findViewById runs once per created row rather than on every bind.
     */
    public static class PeriodHolder extends RecyclerView.ViewHolder {
        TextView period, time, subject, classOrTeacher;

        public PeriodHolder(View itemView) {
            super(itemView);
            period = itemView.findViewById(R.id.txtPeriod);
            time = itemView.findViewById(R.id.txtTime);
            subject = itemView.findViewById(R.id.txtSubject);
            classOrTeacher = itemView.findViewById(R.id.txtClassTeacher);
        }
    }
}
