/*
 * Shows the "circular" notices in a RecyclerView on the shared notice-board layout and reloads
 * them on "reloadnotices" broadcasts. onViewCreated binds the views, creates the dialog and
 * adapter over the shared items list, starts the first DashboardLoader load and registers the
 * receiver, which onDestroyView unregisters. A broadcast without an "error" extra repeats that
 * load. One with the extra, like a visibility hint, shows the empty text and hides the view-all
 * button only while items is empty. The button opens MainActivity with a role-specific circular
 * url.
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

public class CircularFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    NoticeDownloadAdapter adapter;
    /**
     * The adapter and every loadNotices call receive this same list. Its size drives the
     * empty-state checks.
     */
    ArrayList items = new ArrayList();
    TextView viewAllButton;
    TextView noDataText;
    ProgressDialog progressDialog;
/**
 * Becomes true on the first visible hint and is never reset here. The receiver needs it before it
 * shows the empty message.
 */
boolean visibleToUser;
    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg=intent.getStringExtra("error");
            // A null "error" extra means reload with the "circular" and "notices" arguments used
            // in onViewCreated. A non-null one only affects the empty state.
            if(msg==null){
                DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"circular","notices");
            }else{
                // All three conditions are needed. Before the tab has been visible, or while items
                // holds entries, an error leaves the list as it is.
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
        // The fragment is the click listener, and onClick filters on btnViewAll.
        viewAllButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.btnViewAll){
            Intent i=new Intent(getActivity(), MainActivity.class);
            // Each role is tested in its own case-insensitive if. For an unmatched role the intent
            // carries no "url" extra.
            if(AppConfig.userType.equalsIgnoreCase("admin")){
                i.putExtra("url","viewnotice/noticeboard/1/circular");
            }
            if(AppConfig.userType.equalsIgnoreCase("teacher")){
                i.putExtra("url","noticeboard/instructor/1/circular");
            }
            if(AppConfig.userType.equalsIgnoreCase("student")){
                i.putExtra("url","noticeboard/student/1/circular");
            }
            startActivity(i);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            visibleToUser=true;
            // The same empty-list rule as the receiver. For example, a visible hint with items of
            // size 0 shows the no-data text and hides the button.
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
        return inflater.inflate(R.layout.layout_notice_board,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, since the later lines and the receiver use the bound views.
        bindViews(view);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The "circular" argument here matches the one passed to loadNotices on the next line.
        adapter=new NoticeDownloadAdapter(getActivity(),items,"circular");
        recyclerView.setAdapter(adapter);
        DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"circular","notices");

        // The same receiver instance must reach unregisterReceiver in onDestroyView. Otherwise the unregister
        // throws IllegalArgumentException.
        getActivity().registerReceiver(reloadReceiver,new IntentFilter("reloadnotices"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(reloadReceiver);
    }
}
