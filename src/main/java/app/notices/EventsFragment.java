/*
 * Lists events from the "notices" source in a RecyclerView on the shared notice-board layout and
 * reloads them when a "reloadnotices" broadcast arrives. onViewCreated binds the views and sets
 * the empty text, builds the dialog and an adapter over the shared items list, starts the first
 * DashboardLoader load and registers the receiver, which onDestroyView unregisters. Both an error
 * broadcast and a visible hint show the empty text and hide the view-all button, but only while
 * items is empty. The broadcast also needs the tab to have been shown first. The button opens
 * MainActivity with a role-specific events url.
 */
package app.notices;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NoticeDownloadAdapter;
import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;

import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;

import java.util.ArrayList;

public class EventsFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    NoticeDownloadAdapter adapter;
    /**
     * This one list is given to the adapter and to each loadNotices call. Its size is what the
     * empty-state checks test.
     */
    ArrayList items = new ArrayList();
    TextView viewAllButton;
    TextView noDataText;
   /**
    * Starts false and becomes true on the first visible hint. Nothing in this class sets it back.
    */
   boolean visibleToUser=false;

    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without an "error" extra, the list reloads using the same "events" and "notices"
            // strings as onViewCreated. With one, the empty message shows only if items is empty and the tab
            // has been shown.
            String msg = intent.getStringExtra("error");
            if (msg == null) {
                DashboardLoader.loadNotices(getActivity(), adapter, items, progressDialog, "events", "notices");
            } else {
                // All three conditions must hold. An error before the tab has been shown, or while
                // items has entries, leaves the view unchanged.
                if(visibleToUser && isAdded() && items.size()==0){
                    noDataText.setVisibility(View.VISIBLE);
                    viewAllButton.setVisibility(View.GONE);
                }
            }
        }
    };

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        viewAllButton = view.findViewById(R.id.btnViewAll);
        noDataText = view.findViewById(R.id.nodata);
        // Set during binding, so the text is ready before either empty-state path makes it
        // visible.
        noDataText.setText("No Event Found !");
        // This fragment handles the click in onClick, which filters on btnViewAll.
        viewAllButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            visibleToUser=true;
            // For example, a visible hint with 0 items shows the no-data text and hides the
            // button. With items present, nothing changes.
            if(isAdded() && items.size()==0){
                noDataText.setVisibility(View.VISIBLE);
                viewAllButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_notice_board, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the layout manager, the adapter and the receiver touch
        // them.
        bindViews(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter's "events" argument matches the one passed to loadNotices on the next line.
        adapter = new NoticeDownloadAdapter(getActivity(), items, "events");
        recyclerView.setAdapter(adapter);
        DashboardLoader.loadNotices(getActivity(), adapter, items, progressDialog, "events", "notices");
        // This must be paired with onDestroyView. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(reloadReceiver, new IntentFilter("reloadnotices"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnViewAll) {
            Intent i = new Intent(getActivity(), MainActivity.class);
            // Each role is checked in its own case-insensitive if. An unmatched role starts
            // MainActivity with no "url" extra.
            if (AppConfig.userType.equalsIgnoreCase("admin")) {
                i.putExtra("url", "viewnotice/noticeboard/1/events");
            }
            if (AppConfig.userType.equalsIgnoreCase("teacher")) {
                i.putExtra("url", "noticeboard/instructor/1/events");
            }
            if (AppConfig.userType.equalsIgnoreCase("student")) {
                i.putExtra("url", "noticeboard/student/1/events");
            }
            startActivity(i);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(reloadReceiver);
    }
}
