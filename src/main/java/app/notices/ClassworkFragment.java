/*
 * Lists classwork from the "studymaterial" source in a RecyclerView on the shared notice-board
 * layout and reloads it on "reloadnotices" broadcasts. onViewCreated binds the views, builds the
 * dialog and an adapter over the shared items list, calls DashboardLoader.loadNotices with
 * "classwork" and "studymaterial", registers the receiver and then sets the empty text.
 * onDestroyView unregisters the receiver. The empty text is shown only while items is empty and
 * after the tab has been reported visible. The view-all button sends every role to the same
 * classwork url.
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

public class ClassworkFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    NoticeDownloadAdapter adapter;
    /**
     * The adapter and each loadNotices call share this list by reference. Its size controls the
     * empty state.
     */
    ArrayList items = new ArrayList();
    TextView viewAllButton;
    TextView noDataText;
     /**
      * Only ever set to true, in setUserVisibleHint. An error broadcast shows the empty state only
      * once it is set.
      */
     boolean visibleToUser;

private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg= intent.getStringExtra("error");
        // A missing "error" extra triggers a reload with the same "classwork" and "studymaterial"
        // arguments as onViewCreated. A present one can only show the empty message.
        if(msg==null){
            DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"classwork","studymaterial");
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
        // onClick handles this button by its id.
        viewAllButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
           visibleToUser=true;
            // isAdded means the fragment is attached. The check matches the one in the receiver.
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
        // The views must be bound before the layout manager, the adapter and the receiver use
        // them.
        bindViews(view);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter's "classwork" argument matches the one given to loadNotices on the next
        // line.
        adapter=new NoticeDownloadAdapter(getActivity(),items,"classwork");
        recyclerView.setAdapter(adapter);
        DashboardLoader.loadNotices(getActivity(),adapter,items,progressDialog,"classwork","studymaterial");

        // This must stay paired with onDestroyView, since unregistering a receiver that was never registered
        // throws.
        getActivity().registerReceiver(reloadReceiver,new IntentFilter("reloadnotices"));
        // The message is set here rather than in bindViews, after the load starts and the receiver
        // is registered. It is still set within onViewCreated, before any later visibility change.
        noDataText.setText("No ClassWork Found !");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_notice_board,container,false);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnViewAll){
            Intent i=new Intent(getActivity(), MainActivity.class);
            // All three roles get "classwork/assignment/". A role matching none of them starts
            // MainActivity without a "url" extra.
            if(AppConfig.userType.equalsIgnoreCase("admin")){
                i.putExtra("url","classwork/assignment/");
            }
            if(AppConfig.userType.equalsIgnoreCase("teacher")){
                i.putExtra("url","classwork/assignment/");
            }
            if(AppConfig.userType.equalsIgnoreCase("student")){
                i.putExtra("url","classwork/assignment/");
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
