/*
 * Shows a weekly class routine in seven tabs over a ViewPager and asks DashboardLoader to fetch
 * the routine for today. Tabs read Day 1 to Day 7 or Monday to Sunday depending on
 * AppConfig.tabLabelType. The pager gets no adapter in onCreate; it is attached only when a
 * "viewTimeTable" broadcast arrives, which the receiver listens for between onStart and onStop.
 * Tab taps and page swipes keep each other in step, and the back and home buttons finish the
 * activity or open MainActivity.
 */
package com.draletor.group.iris.timetable;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.timetable.TimetablePagerAdapter;

public class TimeTable extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Button homeButton;
    ImageButton backButton;
    TextView titleText;

    DashboardLoader timeTableLoader;
    ProgressDialog progressDialog;
    TimetablePagerAdapter pagerAdapter;

    /**
     * Needs setContentView first; both buttons route their clicks to onClick.
     */
    private void initViews(){
        tabLayout = findViewById(R.id.tabLayout);
        viewPager= findViewById(R.id.pager);
        backButton = findViewById(R.id.backbtn);
        homeButton = findViewById(R.id.btnHome);
        titleText = findViewById(R.id.txttitle);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Before the adapter is attached the pager has no pages, so this has no visible effect
        // until the refresh broadcast arrives.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backbtn:
                finish();
                break;
            case R.id.btnHome:
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                intent.putExtra("url","");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the notice list layout, which supplies the tab, pager and button ids looked up in
        // initViews.
        setContentView(R.layout.activity_notice_list);

        initViews();

        timeTableLoader = new DashboardLoader();
        // The session is restored on the loader before any routine load is requested from it.
        timeTableLoader.restoreSession(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it with back; the dialog is handed to the
        // loader with the request.
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // Any value other than "number" gives weekday names; both branches add seven tabs, so
        // index 6 always exists.
        if(AppConfig.tabLabelType.equals("number")){

            tabLayout.addTab(tabLayout.newTab().setText("Day 1"));
            tabLayout.addTab(tabLayout.newTab().setText("Day 2"));
            tabLayout.addTab(tabLayout.newTab().setText("Day 3"));
            tabLayout.addTab(tabLayout.newTab().setText("Day 4"));
            tabLayout.addTab(tabLayout.newTab().setText("Day 5"));
            tabLayout.addTab(tabLayout.newTab().setText("Day 6"));
            tabLayout.addTab(tabLayout.newTab().setText("Day 7"));
        }else{

            tabLayout.addTab(tabLayout.newTab().setText("Monday"));
            tabLayout.addTab(tabLayout.newTab().setText("Tuesday"));
            tabLayout.addTab(tabLayout.newTab().setText("Wednesday"));
            tabLayout.addTab(tabLayout.newTab().setText("Thursday"));
            tabLayout.addTab(tabLayout.newTab().setText("Friday"));
            tabLayout.addTab(tabLayout.newTab().setText("Saturday"));
            tabLayout.addTab(tabLayout.newTab().setText("Sunday"));

        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addOnTabSelectedListener(this);
        // Built here but attached to the pager only in refreshReceiver.
        pagerAdapter = new TimetablePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // requireNonNull throws if the position has no tab; with seven tabs and seven
                // pages every position maps to one.
                Objects.requireNonNull(tabLayout.getTabAt(position)).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        Date date=Calendar.getInstance().getTime();

        // Locale.ENGLISH keeps the day name in English, for example "Monday", whatever the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String dayOfTheWeek  = sdf.format(date.getTime());

        // Teachers start on tab 6 and students on tab 0; any other user type gets no tab selection
        // and no load. In both cases the day sent is today's name, not the selected tab's.
        if(AppConfig.userType.equalsIgnoreCase("teacher")) {

            Objects.requireNonNull(tabLayout.getTabAt(6)).select();
            timeTableLoader.loadClassRoutine(TimeTable.this, AppConfig.userId, dayOfTheWeek,"", progressDialog);
        }else if(AppConfig.userType.equalsIgnoreCase("student")){

            // Students send the classID extra from the launching intent, while teachers send an
            // empty class id.
            String classID = getIntent().getStringExtra("classID");
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
            timeTableLoader.loadClassRoutine(TimeTable.this, AppConfig.userId, dayOfTheWeek,classID, progressDialog);
        }
    }

    /**
     * Runs on the "viewTimeTable" broadcast and attaches the adapter, which is what makes the
     * pages appear.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewPager.setAdapter(pagerAdapter);
            // The tab chosen in onCreate was selected before the pager had pages to move to.
            viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
        }
    };

    @Override
    protected void onStart() {
        // Registered before super.onStart and removed in onStop, so broadcasts are handled only
        // while the activity is started.
        registerReceiver(refreshReceiver, new IntentFilter("viewTimeTable"));
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(refreshReceiver);
        super.onStop();
    }
}
