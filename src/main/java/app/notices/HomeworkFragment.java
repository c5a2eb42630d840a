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

/**
 * Shows the "homework" list loaded under "studymaterial". Each "reloadnotices" broadcast loads it
 * again.
 */
public class HomeworkFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    NoticeDownloadAdapter adapter;
    ArrayList items = new ArrayList();
    TextView viewAllButton;
    TextView noDataText;
boolean visibleToUser;
private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No "error" extra triggers a reload with the same strings as the first load. An error
        // only shows the empty message, and only when the list is empty and the tab has been
        // shown.
        String msg= intent.getStringExtra("error");
        if(msg==null){
            DashboardLoader.loadNotices(l(),adapter,items,progressDialog,"homework","studymaterial");
        }else{
            if(visibleToUser && i0() && items.size()==0){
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
        // The empty text is assigned during binding, before the first load starts.
        noDataText.setText("No Home Work Found !");
        viewAllButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnViewAll){
            Intent i=new Intent(l(), MainActivity.class);
            // Each role gets the same url, so the checks only decide whether "url" is set.
            // Unmatched roles get no extra.
            if(AppConfig.role.equalsIgnoreCase("admin")){
                i.putExtra("url","homework/assignment/");
            }
            if(AppConfig.role.equalsIgnoreCase("teacher")){
                i.putExtra("url","homework/assignment/");
            }
            if(AppConfig.role.equalsIgnoreCase("student")){
                i.putExtra("url","homework/assignment/");
            }
            K1(i);
        }

    }

    @Override
    public void D1(boolean isVisibleToUser) {
        super.D1(isVisibleToUser);
        // A false argument does nothing, so visibleToUser stays as it was.
        if(isVisibleToUser){
            visibleToUser=true;
            if(i0() && items.size()==0){
                noDataText.setVisibility(View.VISIBLE);
                viewAllButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void M0() {
        super.M0();
    }

    @Override
    public View v0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_notice_board,container,false);
    }

    @Override
    public void Q0(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.Q0(view, savedInstanceState);
        bindViews(view);
        // The dialog is created before loadNotices because that call takes it. The back key cannot
        // cancel it.
        progressDialog = new ProgressDialog(l());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(l());
        linearLayoutManager.E2(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The category and the items list match the loadNotices call below.
        adapter=new NoticeDownloadAdapter(l(),items,"homework");
        recyclerView.setAdapter(adapter);
        DashboardLoader.loadNotices(l(),adapter,items,progressDialog,"homework","studymaterial");

        // The same receiver must be unregistered in y0. Unregistering one that was never
        // registered throws IllegalArgumentException.
        l().registerReceiver(reloadReceiver,new IntentFilter("reloadnotices"));
    }

    @Override
    public void y0() {
        super.y0();
        l().unregisterReceiver(reloadReceiver);
    }
}
