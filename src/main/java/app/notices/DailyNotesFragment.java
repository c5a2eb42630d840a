/*
 * Lists daily notes from the "studymaterial" source in a RecyclerView on the shared notice-board
 * layout and refreshes them on "reloadnotices" broadcasts. onViewCreated binds the views and sets
 * the empty text, builds the dialog and an adapter over the shared items list, starts the first
 * DashboardLoader load and registers the receiver, which onDestroyView unregisters. The empty text
 * shows and the view-all button hides only while items is empty and the tab has been reported
 * visible. The button sends every role to one daily-notes url.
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

public class DailyNotesFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    NoticeDownloadAdapter adapter;
    /**
     * The adapter and every loadNotices call share this list by reference. An empty list is what
     * lets the no-data text appear.
     */
    ArrayList items = new ArrayList();
    TextView viewAllButton;
    TextView noDataText;
  /**
   * Set to true on the first visible hint and not cleared anywhere in this class.
   */
  boolean visibleToUser;
    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null "error" extra means reload with the strings used in onViewCreated. A non-null one shows
            // the empty message only when the list is empty and the tab has been made visible.
            String msg=intent.getStringExtra("error");
            if(msg==null){
                DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"dailynotes","studymaterial");
            }else{
                // For example, an error broadcast with items of size 0 on a tab already shown
                // reveals the no-data text. The same broadcast with 3 items changes nothing.
                if(visibleToUser && isAdded() && items.size()==0){
                    noDataText.setVisibility(View.VISIBLE);
                    viewAllButton.setVisibility(View.GONE);
                }
            }
        }
    };

    private void bindViews(View view) {
        recyclerView=view.findViewById(R.id.recyclerView);
        viewAllButton=view.findViewById(R.id.btnViewAll);
        noDataText= view.findViewById(R.id.nodata);
        // The text is set as soon as the view is found, so it is in place before any empty-state
        // check can show it.
        noDataText.setText("No Daily Notes Found !");
        // Clicks come back to this fragment's onClick, which checks the view id.
        viewAllButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnViewAll){
            Intent i=new Intent(getActivity(), MainActivity.class);
            if(AppConfig.userType.equalsIgnoreCase("admin")){
                // Every role gets the same "dailynotes/assignment/" url. A role that matches none
                // leaves the intent without a "url" extra.
                i.putExtra("url","dailynotes/assignment/");
            }
            if(AppConfig.userType.equalsIgnoreCase("teacher")){
                i.putExtra("url","dailynotes/assignment/");
            }
            if(AppConfig.userType.equalsIgnoreCase("student")){
                i.putExtra("url","dailynotes/assignment/");
            }
            startActivity(i);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser=true;
            // isAdded requires the fragment to be attached. The list test is the same one the
            // receiver uses.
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
        // Binding must come first, because the code below and the receiver use these views.
        bindViews(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The "dailynotes" argument matches the loadNotices call on the next line and the one in
        // the receiver.
        adapter = new NoticeDownloadAdapter(getActivity(), items, "dailynotes");
        recyclerView.setAdapter(adapter);
        DashboardLoader.loadNotices(getActivity(), adapter, items, progressDialog, "dailynotes", "studymaterial");

        // This matches the unregister in onDestroyView. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        getActivity().registerReceiver(reloadReceiver, new IntentFilter("reloadnotices"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(reloadReceiver);

    }
}
