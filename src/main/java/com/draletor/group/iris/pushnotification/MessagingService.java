/*
 * Receives push messages, stores each one in the notice database and, for the homework and notice
 * types, posts a system notification. onMessageReceived turns the data map into JSON and hands it
 * to handleNotificationData, which reads id, title, message and type from a nested data object,
 * inserts or updates the stored notice, then builds the intent used when the notification is
 * tapped. Parsed values live in instance fields shared between these steps. New tokens are saved
 * locally through PreferencesStore with a "false" flag.
 */
package com.draletor.group.iris.pushnotification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draletor.group.iris.NewHomeworkActivity;
import com.draletor.group.iris.NewNoticeActivity;
import com.draletor.group.iris.SplashScreen;

import org.json.JSONObject;

import app.dashboard.AppConfig;
import notifications.NotificationHelper;
import app.storage.NoticeDatabase;
import app.storage.PreferencesStore;

public class MessagingService extends FirebaseMessagingService {

    private String type;

    private void sendTokenToServer(String token) {
        PreferencesStore store = new PreferencesStore(getApplicationContext());
        // Only stores the token with the flag "false"; no network call is made here.
        store.saveTokenDevice(token,"false");
    }

    private void handleNotificationData(JSONObject json) {

        Log.e("MyFirebaseMsgService", "Notification JSON " + json.toString()+" Sam Porter");
        try {

            JSONObject data = json.getJSONObject("data");
            Log.e("DATA",String.valueOf(data));

            // getString throws if any of these keys is missing, which skips both the database
            // write and the notification, with nothing logged.
            notificationId = data.getString("id");


            title = data.getString("title");
            message = data.getString("message");
            type = data.getString("type");

            NoticeDatabase database = new NoticeDatabase(getApplicationContext());

            // A cursor with at least one row means this id is already stored, so that row is
            // updated instead of a second one being inserted.
            if(database.getNotice(notificationId).getCount()>0){

                database.updateNotice(notificationId,title,message);

            }else{

                database.insertNotice(notificationId,title,message);
            }

            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());

            // Any type other than "homework" or "notice" is still stored but shows no
            // notification.
            if(type.equals("homework")) {

                // With no user id loaded, the tap opens SplashScreen and startAction is set to
                // "launch"; otherwise it goes straight to the homework screen.
                if(AppConfig.userId.isEmpty()){
                    intent=new Intent(getApplicationContext(), SplashScreen.class);
                    AppConfig.startAction = "launch";
                }else{
                    intent = new Intent(getApplicationContext(), NewHomeworkActivity.class);
                }
                intent.putExtra("title",title);
                intent.putExtra("message",message);

                notificationHelper.showNotification(title, message,intent);
            }

            if(type.equals("notice")){

                if(AppConfig.userId.isEmpty()){

                    intent=new Intent(getApplicationContext(), SplashScreen.class);
                    AppConfig.startAction = "launch";
                }else{
                    intent = new Intent(getApplicationContext(), NewNoticeActivity.class);
                }
                intent.putExtra("title",title);
                intent.putExtra("message",message);

                notificationHelper.showNotification(title, message,intent);
            }


        } catch (Exception e) {

        }
    }

    /**
     * Written by handleNotificationData on each message and read back later within the same call.
     */
    private String notificationId,title,message;

    private Intent intent;




    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.e("MyFirebaseMsgService", "From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.e("MyFirebaseMsgService", "Data Payload: " + message.getData().toString());
            try {
                // Parses the string form of the data map; handleNotificationData then expects a
                // "data" object inside the result.
                JSONObject json = new JSONObject(message.getData().toString());
                handleNotificationData(json);
            } catch (Exception e) {
                Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
            }
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            // The notification payload is only logged; it is neither stored nor shown.
            Log.e("MyFirebaseMsgService", "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {

        Log.e("MyFirebaseMsgService", "Refreshed token from mess: " + refreshedToken);
        sendTokenToServer(refreshedToken);
    }





}
