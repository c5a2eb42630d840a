/*
 * Lets a user search the menu entries of their role and jump to the chosen one. onCreate picks the
 * static menu list from the "activity" extra, and populateList flattens it into three
 * index-aligned lists: titles, subtitles and target paths. Typing three or more characters
 * rebuilds those lists from the matching items, and a shorter query restores the full list. A
 * click either opens a native screen for a few titles or passes the entry's path to MainActivity,
 * and then closes the search.
 */
package com.draletor.group.iris;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.draletor.group.iris.attendance.AttendanceActivity;
import com.draletor.group.iris.noticeboard.NoticeBoard;

import java.util.ArrayList;

import app.adapter.SearchAdapter;
import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import app.storage.PreferencesStore;

import school.menu.MenuItem;

public class SearchActivity extends AppCompatActivity{

    EditText searchView;
    ListView listView;
    /**
     * titles, subtitles and targetUrls stay index-aligned, so position i in the list view maps to
     * targetUrls.get(i). The adapter holds the titles and subtitles lists, so refilling them and
     * rebinding changes what it shows.
     */
    ArrayList titles = new ArrayList();
    ArrayList subtitles = new ArrayList();
    ArrayList targetUrls = new ArrayList();
    /**
     * After onCreate this may point to one of the static MenuItem lists itself rather than a copy.
     */
    ArrayList<MenuItem> items = new ArrayList<>();
    SearchAdapter adapter;
    String activityType;
    ImageButton backButton;
    DashboardLoader sessionHelper;

    PreferencesStore preferencesStore;



    private void initViews(){
        searchView = (EditText) findViewById(R.id.searchView);
        listView = (ListView) findViewById(R.id.listView);
        backButton = (ImageButton) findViewById(R.id.backbtn);
    }

    /**
     * Each item uses the first non-empty path of caption, alternatePath and link, and items with
     * all three empty are skipped. For example, an item with an empty caption, alternatePath "x",
     * group "Fees" and section "Collect" appears as title "Collect", subtitle "Fees" and target
     * "x".
     */
    private void populateList(){
        titles.clear();targetUrls.clear();subtitles.clear();
        for(int i = 0;i<items.size();i++){
            if(!items.get(i).caption.isEmpty()){
                titles.add(items.get(i).group);
                targetUrls.add(items.get(i).caption);
                subtitles.add("");
            }else if(!items.get(i).alternatePath.isEmpty()) {
                titles.add(items.get(i).section);
                targetUrls.add(items.get(i).alternatePath);
                subtitles.add(items.get(i).group);
            }else if(!items.get(i).link.isEmpty()){
                titles.add(items.get(i).title);
                targetUrls.add(items.get(i).link);
                subtitles.add(items.get(i).section);
            }
        }
        // Reattaching the adapter makes the list redraw from the refilled lists.
        listView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        sessionHelper = new DashboardLoader();
        sessionHelper.restoreSession(SearchActivity.this);
        if(AppConfig.secureScreen.equals("true"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        preferencesStore = new PreferencesStore(this);
        preferencesStore.getAdminDetails();
        activityType = getIntent().getStringExtra("activity");
        // Exact, case-sensitive matches. Any other value leaves items as the empty list created
        // with the field, so nothing is shown.
        if(activityType.equals("admin")){
            items = MenuItem.adminMenu;
        }
        if(activityType.equals("teacher")){
            items = MenuItem.teacherMenu;
        }
        if(activityType.equals("student")){
            items = MenuItem.studentMenu;
        }
        // Must exist before populateList, which attaches it to the list view.
        adapter = new SearchAdapter(this, titles, subtitles);
        populateList();

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                titles.clear();targetUrls.clear();subtitles.clear();
                // For example, "fee" (3 characters) filters the list, while "fe" shows every entry
                // again.
                if(charSequence.length() > 2) {
                    for(int j = 0;j < items.size();j++) {
                        // Both sides are lower-cased, so the match ignores case. The else-if
                        // chain adds each item at most once.
                        if (items.get(j).group.toLowerCase().contains(charSequence.toString().toLowerCase()) && !items.get(j).caption.isEmpty()) {
                            titles.add(items.get(j).group);
                            targetUrls.add(items.get(j).caption);
                            subtitles.add("");
                        } else if(items.get(j).section.toLowerCase().contains(charSequence.toString().toLowerCase()) && !items.get(j).alternatePath.isEmpty()) {
                            titles.add(items.get(j).section);
                            targetUrls.add(items.get(j).alternatePath);
                            subtitles.add(items.get(j).group);
                        }else if(items.get(j).title.toLowerCase().contains(charSequence.toString().toLowerCase()) && !items.get(j).link.isEmpty()){
                            titles.add(items.get(j).title);
                            targetUrls.add(items.get(j).link);
                            subtitles.add(items.get(j).section);
                        }
                    }
                    // Rebinding shows the filtered lists; with no match the list is empty.
                    listView.setAdapter(adapter);
                }else{
                    populateList();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {

                // The two teacher entries and the notice entry, matched by displayed title, open
                // native screens instead of a web path.
                if(activityType.equals("teacher") && titles.get(i).toString().equalsIgnoreCase("add lesson plan")) {

                    Intent intent = new Intent(getApplicationContext(), LessonPlan.class);


                    startActivity(intent);
                }else if(activityType.equals("teacher") && titles.get(i).toString().equalsIgnoreCase("View Attendance")) {

                    Intent intent = new Intent(getApplicationContext(), AttendanceActivity.class);


                    startActivity(intent);
                }else if(titles.get(i).toString().equalsIgnoreCase("View Notices")) {
                    // Every role's notice entry opens the tabbed notice board.
                    startActivity(new Intent(getApplicationContext(), NoticeBoard.class));
                }else {
                    // All other entries open MainActivity with the entry's path, taken from the
                    // same index in targetUrls.
                    Intent intent = new Intent(SearchActivity.this, MainActivity.class);

                    intent.putExtra("url", targetUrls.get(i).toString());
                    startActivity(intent);
                }
                // Every branch closes the search, so going back from the opened screen skips it.
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reacts only to search intents: the query is read and focus leaves the text field.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            intent.getStringExtra(SearchManager.QUERY);
           // Checked because the field is bound only once onCreate has run initViews.
           if(searchView != null)
               searchView.clearFocus();
        }
    }

}
