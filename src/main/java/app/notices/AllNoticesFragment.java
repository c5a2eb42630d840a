/*
 * Shows the "all" notices in a RecyclerView and refreshes them when a "reloadnotices" broadcast
 * arrives. onCreateView inflates the shared notice-board layout. onViewCreated then binds the
 * views, builds the progress dialog and adapter, starts a load through DashboardLoader and
 * registers the receiver, and onDestroyView unregisters it. The one items list is passed by
 * reference to the adapter and to every loadNotices call, so all of them share it. The empty
 * message appears only when items is empty and the tab has been reported visible. The view-all
 * button opens MainActivity with a url extra that depends on the user's role.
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

public class AllNoticesFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    NoticeDownloadAdapter adapter;
    /**
     * This raw list is shared by reference with the adapter and DashboardLoader. Its size decides
     * whether the empty message is shown.
     */
    ArrayList items = new ArrayList();
    TextView viewAllButton;
    TextView noDataText;
    /**
     * Set to true in setUserVisibleHint and never cleared in this class. Once the tab has been
     * visible, an error broadcast can show the empty state.
     */
    boolean visibleToUser;

private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no "error" extra, the list reloads with the same "all" and "notices" arguments as
        // onViewCreated. With one, the empty message is only revealed, and only if items is still
        // empty.
        String msg= intent.getStringExtra("error");
        if(msg==null){
            DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"all","notices");
        }else{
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
        // The fragment handles the click itself and dispatches on the view id in onClick.
        viewAllButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            visibleToUser=true;
            // isAdded requires the fragment to be attached. This is the same empty-list test the
            // receiver applies on an error broadcast.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because the lines below use recyclerView and the receiver
        // uses noDataText and viewAllButton.
        bindViews(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the same items list that loadNotices receives on the next line, so both
        // work on one list.
        adapter=new NoticeDownloadAdapter(getActivity(),items,"all");
        recyclerView.setAdapter(adapter);
        DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"all","notices");
        // This is paired with the unregister in onDestroyView. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(reloadReceiver,new IntentFilter("reloadnotices"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_notice_board,container,false);
    }

    @Override
    public void onClick(View v) {
         if(v.getId()==R.id.btnViewAll){
             Intent i=new Intent(getActivity(), MainActivity.class);
             // These are three separate ifs compared case-insensitively, so "Admin" matches. A
             // user type that matches none starts MainActivity with no "url" extra.
             if(AppConfig.userType.equalsIgnoreCase("admin")){
                 i.putExtra("url","viewnoticeboard/noticeboard");
             }
             if(AppConfig.userType.equalsIgnoreCase("teacher")){
                 i.putExtra("url","noticeboard/instructor");
             }
             if(AppConfig.userType.equalsIgnoreCase("student")){
                 i.putExtra("url","noticeboard/student");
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
