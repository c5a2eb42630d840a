package com.draletor.group.iris;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LoginAccountAdapter;
import app.storage.PreferencesStore;
import school.menu.AccountItem;

/**
 * Linked accounts. Lists the account signed in on this device through LoginAccountAdapter; its
 * Login button looks up every role that the stored credentials hold and signs in as the chosen
 * one.
 */
public class SiblingActivity extends AppCompatActivity {

    RecyclerView accountList;
    PreferencesStore session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sibling);
        setTitle("Linked accounts");

        session = new PreferencesStore(this);
        String[] login = session.getLoginDetails();
        // The username and password typed at the last login.
        String[] credentials = session.getLoginCheck();
        // A student's row shows the class, any other account its role.
        String className = login[11].equals("student") ? session.getStudentDetails()[3] : login[8];

        AccountItem.itemList.clear();
        AccountItem.itemList.add(new AccountItem(login[0], className, login[1], credentials[0], credentials[1]));

        accountList = findViewById(R.id.accountList);
        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountList.setAdapter(new LoginAccountAdapter(this, AccountItem.itemList));
    }
}
