/*
 * Fetches the front site's video links with one POST and lists them as numbered titles. The shared
 * VideoItem.items list backs the adapter built in onCreate, and the reply handler refills that
 * same list and then calls adapter.notifyDataSetChanged(). The adapter must therefore exist before
 * loadVideoList runs. A tapped row is handled by VideoAdapter.
 */
package com.draletor.group.iris;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.adapter.VideoAdapter;
import app.dashboard.AppConfig;
import school.menu.VideoItem;

/**
 * Lists the front site's videos (video1, video2, ... of the forntend reply) through VideoAdapter;
 * a tapped video opens in FruntedwebView.
 */
public class VideoPageActivity extends AppCompatActivity {
    ListView listView;
    VideoAdapter adapter;
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_page);
        listView = (ListView) findViewById(R.id.listview);
        backButton = (ImageButton) findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Emptied before the adapter is built, so rows left in the static list from an earlier
        // visit are not shown while the request runs.
        VideoItem.items.clear();
        adapter = new VideoAdapter(this, VideoItem.items);
        listView.setAdapter(adapter);
        loadVideoList(this);
    }

    public void loadVideoList(Context context) {
        String urlString = AppConfig.baseUrl + "forntend/userapi";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VideoItem.items.clear();
                        try {
                            JSONObject rootObject = new JSONObject(response);
                            // Keys are read as video1, video2 and so on, and the loop stops at the
                            // first missing number. With keys video1, video2 and video4, only the
                            // first two are read.
                            for (int i = 1; rootObject.has("video" + i); i++) {
                                String url = rootObject.getString("video" + i);
                                // An empty value is skipped, but the title still uses the key's
                                // number, so "Video 1" can be followed by "Video 3".
                                if (!url.isEmpty()) {
                                    VideoItem.items.add(new VideoItem("Video " + i, url));
                                }
                            }
                        } catch (Exception e) {
                            // On a parse error the items added before it stay, and the notify
                            // below still runs.
                            e.printStackTrace();
                        }
                        // Runs after success or a parse error alike, so the list always shows what
                        // the handler kept.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("videos", error.toString());
            }
        }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                // The package name is the only parameter sent.
                params.put("packageName", context.getPackageName());
                return params;
            }

            {
                // 10 s timeout and 2 retries; with Volley's multiplier of 1.0 each retry doubles
                // the timeout, giving 10 s, 20 s and then 40 s.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            }
        };
        Volley.newRequestQueue(context).add(stringRequest);
    }
}
