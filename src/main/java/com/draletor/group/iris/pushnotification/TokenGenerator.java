/*
 * Saves a fresh push token locally whenever the platform reports one. onNewToken ignores the token
 * it is handed and requests the current one instead; handleTokenResult then stores it through
 * PreferencesStore with the flag "false", or only logs when the request fails.
 */
package com.draletor.group.iris.pushnotification;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.storage.PreferencesStore;

public class TokenGenerator extends FirebaseMessagingService {

    private void handleTokenResult(Task<String> task){

        if(!task.isSuccessful())
        {
            Log.d("MyFirebaseIIDService", "Fail to generate new token:");
        }
        else {
            // getResult is read only on success, since a failed task carries no token.
            String refreshedToken = task.getResult();
            Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

            sendTokenToServer(refreshedToken);
        }

    }

    private void sendTokenToServer(String token) {

        PreferencesStore store = new PreferencesStore(getApplicationContext());
        store.saveTokenDevice(token,"false");
    }

    @Override
    public void onNewToken(String token) {

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> handleTokenResult(task));
    }
}
