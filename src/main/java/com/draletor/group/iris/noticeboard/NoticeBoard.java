/*
 * Shows notices in eight tabs over a ViewPager whose pages come from NoticePagerAdapter, sized by
 * the tab count. Tab taps move the pager through onTabSelected, and page swipes select the
 * matching tab through the page listener, so the two stay in step both ways. The back button
 * finishes the activity, and the home button opens MainActivity with an empty url extra.
 */
package com.draletor.group.iris.noticeboard;

import android.content.Intent;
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

import app.notices.NoticePagerAdapter;

public class NoticeBoard extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    Button homeButton;
    ImageButton backButton;
    TextView titleText;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; both buttons
     * route their clicks to onClick in this activity.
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
        // Tab positions match page indexes one to one because the adapter is built with the same
        // tab count.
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
        // Any other view id falls through with no action.
        switch (v.getId()){
            case R.id.backbtn:
                finish();
                break;
            case R.id.btnHome:
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                // The url extra is set to the empty string rather than left out.
                intent.putExtra("url","");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        initViews();

        // Tab order fixes page order: the tab at index 0 ("All") drives page 0, and so on up to
        // "PTM" at index 7.
        tabLayout.addTab(tabLayout.newTab().setText("All"));
        tabLayout.addTab(tabLayout.newTab().setText("Home work"));
        tabLayout.addTab(tabLayout.newTab().setText("Class Work"));
        tabLayout.addTab(tabLayout.newTab().setText("Daily Notes"));
        tabLayout.addTab(tabLayout.newTab().setText("Study Material"));
        tabLayout.addTab(tabLayout.newTab().setText("Events"));
        tabLayout.addTab(tabLayout.newTab().setText("Circular"));
        tabLayout.addTab(tabLayout.newTab().setText("PTM"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Created after all eight tabs are added, so getTabCount() returns 8 and the pager gets
        // eight pages.
        final NoticePagerAdapter noticePagerAdapter = new NoticePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(noticePagerAdapter);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab that is already selected only fires onTabReselected, which
                // does nothing, so this does not loop back into the pager.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
