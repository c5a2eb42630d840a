/*
 * Shows the timetable rows whose day is "wednesday", because weekDay is 2. onViewCreated binds the
 * views, sets a vertical list and fills the header and intro text from AppConfig. After that, each
 * onStart runs loadData, which picks the matching rows from the static TimetableEntry.entries list
 * into periodEntries and sets a new TimetableAdapter. timetableReceiver repeats the reload on any
 * broadcast without warning the user. setUserVisibleHint shows the "No data found" Snackbar when
 * the page turns visible with no rows.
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

/**
 * One weekday's page: it picks the entries for weekDay out of the shared TimetableEntry.entries
 * list and shows them in a vertical list.
 */
public class WednesdayFragment extends Fragment {

    /**
     * Wednesday's rows. Each load rebuilds it, and the visibility check reads its size.
     */
    ArrayList<TimetableEntry> periodEntries = new ArrayList<>();
    /**
     * Recreated by every loadData.
     */
    TimetableAdapter timetableAdapter;

    /**
     * Must be bound by setViewID before loadData sets its adapter.
     */
    RecyclerView timetableRecyclerView;

    /**
     * Root layout and Snackbar anchor.
     */
    LinearLayout mainLayout;

    // Day shown by this page: 0 is Monday, 6 is Sunday
    int weekDay = 2;

    /**
     * True once the page has been reported visible.
     */
    boolean isViewShown;

    /**
     * Header label chosen by role, and the intro line.
     */
    TextView tViewClassName,intro;

    /**
     * Binds the views every other method uses; onViewCreated runs it before anything touches them.
     */
    private void setViewID(View v) {
        timetableRecyclerView = v.findViewById(R.id.recyclerView);
        mainLayout = v.findViewById(R.id.rootLayout);
        tViewClassName = v.findViewById(R.id.txtClass);
        intro=v.findViewById(R.id.txtintro);
    }

    /**
     * Valid only after setViewID; it is called from onStart and from timetableReceiver.
     */
    private void loadData() {
        // Clearing first stops repeated loads, from onStart and from the receiver, from piling up
        // duplicate rows.
        periodEntries.clear();
        // Example: with weekDay 2 and entry days "Wednesday", "thursday" and "WEDNESDAY", the
        // first and third are kept, giving two rows in entry order.
        for (int i = 0; i < TimetableEntry.entries.size(); i++) {
            TimetableEntry timetableEntry = TimetableEntry.entries.get(i);

            // Only the branch whose number equals weekDay can match, and an unknown day name is
            // skipped. day must be non-null, since equalsIgnoreCase is called on it.
            if ( weekDay == 6 && timetableEntry.day.equalsIgnoreCase("sunday") ) {
                // Each match is added as a new TimetableEntry built field by field, not as the
                // object held in entries.
                TimetableEntry timetableEntry1 = new TimetableEntry(timetableEntry.id, timetableEntry.classId, timetableEntry.subjectId, timetableEntry.startTime, timetableEntry.endTime, timetableEntry.day, timetableEntry.period, timetableEntry.subject, timetableEntry.className, timetableEntry.teacherName, timetableEntry.amPm, timetableEntry.time);
                periodEntries.add(timetableEntry1);
            }
            else if ( weekDay == 0 && timetableEntry.day.equalsIgnoreCase("monday") ) {
                TimetableEntry timetableEntry1 = new TimetableEntry(timetableEntry.id, timetableEntry.classId, timetableEntry.subjectId, timetableEntry.startTime, timetableEntry.endTime, timetableEntry.day, timetableEntry.period, timetableEntry.subject, timetableEntry.className, timetableEntry.teacherName, timetableEntry.amPm, timetableEntry.time);
                periodEntries.add(timetableEntry1);
            }
            else if (weekDay == 1 && timetableEntry.day.equalsIgnoreCase("tuesday")) {
                TimetableEntry timetableEntry1 = new TimetableEntry(timetableEntry.id, timetableEntry.classId, timetableEntry.subjectId, timetableEntry.startTime, timetableEntry.endTime, timetableEntry.day, timetableEntry.period, timetableEntry.subject, timetableEntry.className, timetableEntry.teacherName, timetableEntry.amPm, timetableEntry.time);
                periodEntries.add(timetableEntry1);
            }
            else if( weekDay == 2 && timetableEntry.day.equalsIgnoreCase("wednesday")){
                TimetableEntry timetableEntry1 = new TimetableEntry(timetableEntry.id, timetableEntry.classId, timetableEntry.subjectId, timetableEntry.startTime, timetableEntry.endTime, timetableEntry.day, timetableEntry.period, timetableEntry.subject, timetableEntry.className, timetableEntry.teacherName, timetableEntry.amPm, timetableEntry.time);
                periodEntries.add(timetableEntry1);
            }
            else if(weekDay==3 && timetableEntry.day.equalsIgnoreCase("thursday")){
                TimetableEntry timetableEntry1 = new TimetableEntry(timetableEntry.id, timetableEntry.classId, timetableEntry.subjectId, timetableEntry.startTime, timetableEntry.endTime, timetableEntry.day, timetableEntry.period, timetableEntry.subject, timetableEntry.className, timetableEntry.teacherName, timetableEntry.amPm, timetableEntry.time);
                periodEntries.add(timetableEntry1);
            }
            else if(weekDay==4 && timetableEntry.day.equalsIgnoreCase("friday")){
                TimetableEntry timetableEntry1 = new TimetableEntry(timetableEntry.id, timetableEntry.classId, timetableEntry.subjectId, timetableEntry.startTime, timetableEntry.endTime, timetableEntry.day,
                        timetableEntry.period, timetableEntry.subject, timetableEntry.className, timetableEntry.teacherName, timetableEntry.amPm, timetableEntry.time);
                periodEntries.add(timetableEntry1);
            }
            else if(weekDay==5 && timetableEntry.day.equalsIgnoreCase("saturday")){
                TimetableEntry timetableEntry1 = new TimetableEntry(timetableEntry.id, timetableEntry.classId, timetableEntry.subjectId, timetableEntry.startTime, timetableEntry.endTime, timetableEntry.day, timetableEntry.period, timetableEntry.subject, timetableEntry.className, timetableEntry.teacherName, timetableEntry.amPm, timetableEntry.time);
                periodEntries.add(timetableEntry1);
            }
        }
        // The new adapter makes the list redraw from the rows just gathered.
        timetableAdapter = new TimetableAdapter(getActivity(), periodEntries);
        timetableRecyclerView.setAdapter(timetableAdapter);
    }

    /**
     * Does nothing when the page is hidden; only becoming visible is handled.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isViewShown = true;
            // Builds the Snackbar only while the fragment is attached, using the count from the
            // last load.
            if (isAdded()) {
                if (periodEntries.size() == 0) {
                    Snackbar.make(mainLayout, "No data found", Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every call to onStart rebuilds the list from entries, picking up changes made since the
        // last load.
        loadData();
    }

    /**
     * Only calls Fragment's onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the view, so attachToRoot is false.
        return inflater.inflate(R.layout.layout_view_timetable, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViewID(view);
        // Vertical, so periods read top to bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        timetableRecyclerView.setLayoutManager(linearLayoutManager);

        // Teachers get the "Class" header and students the "Teacher" header; other roles keep the
        // layout text. userRole must be non-null, since equalsIgnoreCase is called on it.
        if (AppConfig.userRole.equalsIgnoreCase("teacher")) {
            tViewClassName.setText("Class");
        } else if (AppConfig.userRole.equalsIgnoreCase("student")) {
            tViewClassName.setText("Teacher");
        }
        // Applies the shared intro text each time the view is created.
        intro.setText(AppConfig.introText);

    }

    /**
     * Public so that outside code can register it.
     */
    public BroadcastReceiver timetableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads for every broadcast, with no empty-day Snackbar.
            loadData();

        }
    };
}
