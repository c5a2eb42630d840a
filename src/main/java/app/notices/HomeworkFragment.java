/*
 * Lists homework from the "studymaterial" source in a RecyclerView on the shared notice-board
 * layout and reloads it on "reloadnotices" broadcasts. onViewCreated binds the views and sets the
 * empty text, creates the dialog and an adapter over the shared items list, starts the first
 * DashboardLoader load and registers the receiver, which onDestroyView unregisters. A broadcast
 * without an "error" extra repeats that load. One with the extra, like a visible hint, shows the
 * empty text and hides the view-all button only while items is empty. The button sends every role
 * to one homework url.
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

public class HomeworkFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    NoticeDownloadAdapter adapter;
    /**
     * The adapter and every loadNotices call share this list by reference. Its size controls the
     * empty state.
     */
    ArrayList items = new ArrayList();
    TextView viewAllButton;
    TextView noDataText;
/**
 * Becomes true on the first visible hint and is never reset in this class. The receiver requires
 * it before it shows the empty message.
 */
boolean visibleToUser;
private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg= intent.getStringExtra("error");
        // With no "error" extra, the list reloads using the "homework" and "studymaterial"
        // arguments from onViewCreated. Otherwise only the empty state can change.
        if(msg==null){
            DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"homework","studymaterial");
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
        // The text is set while binding, so it is ready before any empty-state check makes it
        // visible.
        noDataText.setText("No Home Work Found !");
        viewAllButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnViewAll){
            Intent i=new Intent(getActivity(), MainActivity.class);
            if(AppConfig.userType.equalsIgnoreCase("admin")){
                // All three roles map to "homework/assignment/". A role that matches none starts
                // MainActivity without a "url" extra.
                i.putExtra("url","homework/assignment/");
            }
            if(AppConfig.userType.equalsIgnoreCase("teacher")){
                i.putExtra("url","homework/assignment/");
            }
            if(AppConfig.userType.equalsIgnoreCase("student")){
                i.putExtra("url","homework/assignment/");
            }
            startActivity(i);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            visibleToUser=true;
            // isAdded means the fragment is attached. The test on items is the same one the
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_notice_board,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the later lines, which use these views, as does the receiver.
        bindViews(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The "homework" argument matches the loadNotices call below and the one in the receiver.
        adapter=new NoticeDownloadAdapter(getActivity(),items,"homework");
        recyclerView.setAdapter(adapter);
        DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"homework","studymaterial");

        // The same receiver must be unregistered in onDestroyView. Unregistering one that was never
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(reloadReceiver,new IntentFilter("reloadnotices"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(reloadReceiver);
    }
}
