package app.timetable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.draletor.group.iris.R;

import java.util.ArrayList;

import app.adapter.TimetableAdapter;

import app.dashboard.AppConfig;

import menu.TimetableEntry;

/**
 * Shows the Friday rows of the shared TimetableEntry.entries list. dayIndex 4 picks the "friday"
 * branch in reloadEntries, counting from 0 for Monday to 6 for Sunday.
 */
public class FridayFragment extends Fragment {

    /**
     * Set to true on a visible call to D1 and never set back to false in this class.
     */
    boolean isVisibleToUser;
    RecyclerView recyclerView;
    /**
     * Refilled by reloadEntries, and each new adapter gets this same list instance.
     */
    ArrayList<TimetableEntry> entries = new ArrayList<>();
    TimetableAdapter adapter;
    LinearLayout rootLayout;
    TextView classLabel, introLabel;
    // day index
    int dayIndex = 4;

    @Override
    public View v0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_view_timetable, container, false);
    }

    @Override
    public void Q0(View view, Bundle savedInstanceState) {
        super.Q0(view, savedInstanceState);
        bindViews(view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(l());
        layoutManager.E2(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // userType must not be null. Any other value than "teacher" or "student" (case ignored)
        // leaves classLabel with its layout text.
        if (AppConfig.userType.equalsIgnoreCase("teacher")) {
            classLabel.setText("Class");
        } else if (AppConfig.userType.equalsIgnoreCase("student")) {
            classLabel.setText("Teacher");
        }
        introLabel.setText(AppConfig.introText);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        rootLayout = view.findViewById(R.id.rootLayout);
        classLabel = view.findViewById(R.id.txtClass);
        introLabel = view.findViewById(R.id.txtintro);
    }

    @Override
    public void D1(boolean isVisibleToUser) {
        super.D1(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            if (i0()) {
                // rootLayout must already be bound here. An empty list after a reload means no
                // entry matched this day.
                if (entries.size() == 0) {
                    Snackbar.make(rootLayout, "No data found", Snackbar.LENGTH_LONG).W();
                }
            }
        }
    }

    @Override
    public void O0() {
        super.O0();
        reloadEntries();
    }

    private void reloadEntries() {
        // Clearing first keeps repeated reloads from duplicating rows.
        entries.clear();
        for (int i = 0; i < TimetableEntry.entries.size(); i++) {
            // Every element must be a TimetableEntry or the cast throws. entry.day must not be
            // null, since equalsIgnoreCase is called on it.
            TimetableEntry entry = (TimetableEntry) TimetableEntry.entries.get(i);
            // Only the branch for the fixed dayIndex can match. For 4, "Friday" and "FRIDAY" are
            // both kept.
            if (dayIndex == 6 && entry.day.equalsIgnoreCase("sunday")) {
                entries.add(new TimetableEntry(entry.id, entry.subject, entry.teacherName, entry.startTime, entry.endTime, entry.day, entry.room, entry.period, entry.classId, entry.teacherId, entry.sessionId, entry.note));
            } else if (dayIndex == 0 && entry.day.equalsIgnoreCase("monday")) {
                entries.add(new TimetableEntry(entry.id, entry.subject, entry.teacherName, entry.startTime, entry.endTime, entry.day, entry.room, entry.period, entry.classId, entry.teacherId, entry.sessionId, entry.note));
            } else if (dayIndex == 1 && entry.day.equalsIgnoreCase("tuesday")) {
                entries.add(new TimetableEntry(entry.id, entry.subject, entry.teacherName, entry.startTime, entry.endTime, entry.day, entry.room, entry.period, entry.classId, entry.teacherId, entry.sessionId, entry.note));
            } else if (dayIndex == 2 && entry.day.equalsIgnoreCase("wednesday")) {
                entries.add(new TimetableEntry(entry.id, entry.subject, entry.teacherName, entry.startTime, entry.endTime, entry.day, entry.room, entry.period, entry.classId, entry.teacherId, entry.sessionId, entry.note));
            } else if (dayIndex == 3 && entry.day.equalsIgnoreCase("thursday")) {
                entries.add(new TimetableEntry(entry.id, entry.subject, entry.teacherName, entry.startTime, entry.endTime, entry.day, entry.room, entry.period, entry.classId, entry.teacherId, entry.sessionId, entry.note));
            } else if (dayIndex == 4 && entry.day.equalsIgnoreCase("friday")) {
                entries.add(new TimetableEntry(entry.id, entry.subject, entry.teacherName, entry.startTime, entry.endTime, entry.day, entry.room, entry.period, entry.classId, entry.teacherId, entry.sessionId, entry.note));
            } else if (dayIndex == 5 && entry.day.equalsIgnoreCase("saturday")) {
                entries.add(new TimetableEntry(entry.id, entry.subject, entry.teacherName, entry.startTime, entry.endTime, entry.day, entry.room, entry.period, entry.classId, entry.teacherId, entry.sessionId, entry.note));
            }
        }
        // A new adapter is set on every reload, so recyclerView must be bound before this runs.
        adapter = new TimetableAdapter(l(), entries);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void P0() {
        super.P0();
    }


    public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Has the same need for bound views as any other reload.
            reloadEntries();
        }
    };
}
