/*
 * Shows the settings menu: each setting row opens its page in MainActivity by passing a path in
 * the "url" extra. onCreate shows the first admin detail as the title, binds the rows through
 * initViews and setClickListeners, and then gives the device row its own listener. The activity
 * itself handles the other rows and the back and home buttons in one switch. SMS, document and
 * permission rows are hidden unless AppConfig.userRole is admin or manager.
 */
package com.draletor.group.iris;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dashboard.AppConfig;
import app.storage.NoticeDatabase;
import app.storage.PreferencesStore;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    TextView titleText;
    /**
     * The six setting rows. Five are routed through onClick, and the device row has its own
     * listener.
     */
    LinearLayout documentSettingLayout, profileSettingLayout, permissionSettingLayout, smsSettingLayout, systemSettingLayout, deviceSettingLayout;
    ImageButton backButton;
    Button homeButton;

    PreferencesStore titleHelper;
    NoticeDatabase noticeDatabase;

    private void initViews(){
        documentSettingLayout = (LinearLayout)findViewById(R.id.documentsetting);
        profileSettingLayout = (LinearLayout)findViewById(R.id.profileseating);
        permissionSettingLayout = (LinearLayout)findViewById(R.id.permissionseting);
        smsSettingLayout = (LinearLayout)findViewById(R.id.smssetting);
        systemSettingLayout = (LinearLayout)findViewById(R.id.systemsetting);

        backButton = (ImageButton) findViewById(R.id.backbtn);
        titleText = (TextView) findViewById(R.id.txttitle);
        homeButton = (Button) findViewById(R.id.btnHome);
        deviceSettingLayout = (LinearLayout)findViewById(R.id.devicesetting);
        // Needs every view above already bound. The device row is not registered here.
        setClickListeners();
    }

    private void setClickListeners(){
        documentSettingLayout.setOnClickListener(this);
        smsSettingLayout.setOnClickListener(this);
        profileSettingLayout.setOnClickListener(this);
        permissionSettingLayout.setOnClickListener(this);
        systemSettingLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each setting row opens its path and finishes this screen, so going back from that page
        // skips the settings menu. The back button only finishes, and home opens MainActivity
        // without finishing.
        switch (view.getId()){
            case R.id.documentsetting:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "documentsetting/setting");
                startActivity(intent);
                finish();
                break;
            case R.id.profileseating:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "profile/setting");
                startActivity(intent);
                finish();
                break;
            case R.id.permissionseting:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "viewmodules/permission");
                startActivity(intent);
                finish();
                break;
            case R.id.smssetting:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "smssetting/setting");
                startActivity(intent);
                finish();
                break;
            case R.id.systemsetting:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "systemsetting/setting");
                startActivity(intent);
                finish();
                break;
            case R.id.backbtn:
                finish();
                break;
            // The settings screen stays open under MainActivity here.
            case R.id.btnHome:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        noticeDatabase = new NoticeDatabase(this);
        titleHelper = new PreferencesStore(this);
        if(AppConfig.secureScreen.equals("true"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        TextView title = (TextView) findViewById(R.id.txttitle);
        // The first element of the returned array becomes the title text.
        String[] adminDetails = titleHelper.getAdminDetails();
        title.setText(adminDetails[0]);
        initViews();
        // Bound again and given a separate listener that opens the device session page without
        // finishing this screen.
        deviceSettingLayout = (LinearLayout)findViewById(R.id.devicesetting);
        deviceSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("url", "biodevices/session");
                startActivity(intent);
            }
        });

        // SMS, document and permission settings are only for admins and managers
        if (!(AppConfig.userRole.equalsIgnoreCase("admin")||AppConfig.userRole.equalsIgnoreCase("manager"))){
            smsSettingLayout.setVisibility(View.GONE);
            documentSettingLayout.setVisibility(View.GONE);
            permissionSettingLayout.setVisibility(View.GONE);
        }

    }
}
