/*
 * Fetches a list of downloadable items for this app from the server and shows them in a list.
 * onCreate reads the stored screen settings into AppConfig, applies screenshot blocking if it is
 * on, wires the back button and then calls loadDownloadList. That method POSTs the app's package
 * name. On success each entry's title and url becomes a VideoItem in the shared static
 * VideoItem.items, which the DownloadListAdapter displays. The list is cleared at the start of
 * every response, so whatever it held before is lost.
 */
package com.draletor.group.iris;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.DownloadListAdapter;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;
import school.menu.VideoItem;

public class DownloadPageActivity extends AppCompatActivity {
     ListView listView;
    DownloadListAdapter adapter;
    ImageButton backButton;
    PreferencesStore sessionStore;
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_page);
        listView = (ListView) findViewById(R.id.listview);
        backButton = (ImageButton) findViewById(R.id.backbtn);

        sessionStore = new PreferencesStore(getApplicationContext());
        // Screenshot protection setting
        String[] screenVal = sessionStore.getScreenCheck();
        // The stored pair is read by index: [0] becomes weekTitle and [1] decides protection.
        AppConfig.weekTitle = screenVal[0];
        AppConfig.secureScreen = screenVal[1];

        // Only the exact string "true" turns protection on. FLAG_SECURE keeps the window out of
        // screenshots and screen recordings.
        if(AppConfig.secureScreen.equals("true")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadDownloadList(this);


    }
    /**
     * Runs asynchronously, so the list fills in only after the server answers. The context is used
     * both for the package name parameter and to build the request queue.
     */
    public void loadDownloadList(Context context){
        String  urlString = AppConfig.baseUrl + "download_list/userapi";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);

                    }
                    public void parseResponse(String response){
                        // Clearing first means a repeated load replaces the entries rather than
                        // appending duplicates.
                        VideoItem.items.clear();
                        Log.e("response",response);
                        try{
                            JSONObject rootObject = new JSONObject(response);
                            JSONArray array = rootObject.getJSONArray("list");
                            // With an empty "list" array the loop body never runs and no adapter
                            // is set here. A missing "list", "title" or "url" key throws, and the
                            // catch stops further entries from being added.
                            for(int i=0;i<array.length();i++){
                                JSONObject object = array.getJSONObject(i);
                                String title = object.getString("title");
                                String url = object.getString("url");
                                VideoItem.items.add(new VideoItem(title,url));
                                // The adapter is rebuilt and re-attached on every pass, so after
                                // the loop the view shows all entries added so far.
                                adapter = new DownloadListAdapter(DownloadPageActivity.this, VideoItem.items);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            }

                        }catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("appversion", error.toString());
            }
        }){
            // Volley form-encodes these pairs into the POST body when the request is sent.
            @Override
            protected Map getParams() {
                Map params = new HashMap();

                params.put("packageName",context.getPackageName());
                return params;
            }
            {
                // Initial timeout of 10 s with 2 retries and a backoff multiplier of 1.0: each
                // attempt doubles the previous timeout, giving 10, 20 and 40 s over three
                // attempts.
                int socketTimeout = 10000;// 10 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
                setRetryPolicy(policy);
            }
        };
        // Creates a new request queue for this one request.
        Volley.newRequestQueue(context).add(stringRequest);
    }
}
