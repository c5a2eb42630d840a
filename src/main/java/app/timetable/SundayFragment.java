/*
 * Presents the Sunday rows of the timetable in a vertical RecyclerView, selected from the shared
 * static TimetableEntry.entries list. onViewCreated must run first: it binds the views, sets the
 * layout manager, and fills the labels from AppConfig. Afterwards onStart and reloadReceiver
 * rebuild the local list through reloadEntries and install a new TimetableAdapter. A visible,
 * added fragment with no matching rows shows a "No data found" snackbar.
 */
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

import school.menu.TimetableEntry;

public class SundayFragment extends Fragment {

    /**
     * Set to true on a visible call to setUserVisibleHint and never set back to false in this
     * class.
     */
    boolean isVisibleToUser;
    RecyclerView recyclerView;
    /**
     * Contains copies of the Sunday entries, not the shared objects. It is emptied and refilled in
     * place each reload and handed to the adapter.
     */
    ArrayList<TimetableEntry> entries = new ArrayList<>();
    TimetableAdapter adapter;
    LinearLayout rootLayout;
    TextView classLabel, introLabel;
    // day index
    int dayIndex = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager. The
        // inflated layout has to contain the ids used by bindViews.
        return inflater.inflate(R.layout.layout_view_timetable, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // AppConfig.userType has to be non-null for equalsIgnoreCase. Unrecognised roles leave the
        // label as inflated from the layout.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The superclass receives every hint, but only true goes further. isAdded prevents the
        // snackbar before attachment. entries is empty when the last reload found no Sunday rows.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            if (isAdded()) {
                if (entries.size() == 0) {
                    Snackbar.make(rootLayout, "No data found", Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start rereads TimetableEntry.entries, so edits made while the fragment was stopped
        // appear.
        reloadEntries();
    }

    private void reloadEntries() {
        // Emptying the list first prevents rows from doubling on repeated reloads.
        entries.clear();
        for (int i = 0; i < TimetableEntry.entries.size(); i++) {
            // entry.day must not be null, since equalsIgnoreCase is called on it.
            TimetableEntry entry = TimetableEntry.entries.get(i);
            // This is the first branch checked, and with dayIndex 6 it is the only one that can
            // succeed. Example: days "Sunday", "Friday" and "sunday" give two rows, kept in list
            // order.
            if (dayIndex == 6 && entry.day.equalsIgnoreCase("sunday")) {
                entries.add(new TimetableEntry(entry.id, entry.classId, entry.subjectId, entry.startTime, entry.endTime, entry.day, entry.period, entry.subject, entry.className, entry.teacherName, entry.amPm, entry.time));
            } else if (dayIndex == 0 && entry.day.equalsIgnoreCase("monday")) {
                entries.add(new TimetableEntry(entry.id, entry.classId, entry.subjectId, entry.startTime, entry.endTime, entry.day, entry.period, entry.subject, entry.className, entry.teacherName, entry.amPm, entry.time));
            } else if (dayIndex == 1 && entry.day.equalsIgnoreCase("tuesday")) {
                entries.add(new TimetableEntry(entry.id, entry.classId, entry.subjectId, entry.startTime, entry.endTime, entry.day, entry.period, entry.subject, entry.className, entry.teacherName, entry.amPm, entry.time));
            } else if (dayIndex == 2 && entry.day.equalsIgnoreCase("wednesday")) {
                entries.add(new TimetableEntry(entry.id, entry.classId, entry.subjectId, entry.startTime, entry.endTime, entry.day, entry.period, entry.subject, entry.className, entry.teacherName, entry.amPm, entry.time));
            } else if (dayIndex == 3 && entry.day.equalsIgnoreCase("thursday")) {
                entries.add(new TimetableEntry(entry.id, entry.classId, entry.subjectId, entry.startTime, entry.endTime, entry.day, entry.period, entry.subject, entry.className, entry.teacherName, entry.amPm, entry.time));
            } else if (dayIndex == 4 && entry.day.equalsIgnoreCase("friday")) {
                entries.add(new TimetableEntry(entry.id, entry.classId, entry.subjectId, entry.startTime, entry.endTime, entry.day, entry.period, entry.subject, entry.className, entry.teacherName, entry.amPm, entry.time));
            } else if (dayIndex == 5 && entry.day.equalsIgnoreCase("saturday")) {
                entries.add(new TimetableEntry(entry.id, entry.classId, entry.subjectId, entry.startTime, entry.endTime, entry.day, entry.period, entry.subject, entry.className, entry.teacherName, entry.amPm, entry.time));
            }
        }
        // A fresh adapter is attached each reload. This assumes onViewCreated has already bound
        // recyclerView.
        adapter = new TimetableAdapter(getActivity(), entries);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        // Adds nothing to the superclass behaviour. The list is rebuilt on the next onStart.
        super.onStop();
    }


    /**
     * Any broadcast delivered here rebuilds the list. This class does not register it, and the
     * rebuild needs a bound recyclerView.
     */
    public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadEntries();
        }
    };
}
