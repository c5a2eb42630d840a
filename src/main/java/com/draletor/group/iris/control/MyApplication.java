/*
 * Sets up process-wide services at start-up: the upload service namespace, an ActivityUtils
 * lifecycle hook, one shared Retrofit client and a PreferencesStore. Each time the app goes to the
 * background, ForegroundTracker triggers a save of the current AppConfig session values into that
 * store.
 */
package com.draletor.group.iris.control;

import android.app.Application;
import android.util.Log;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;
import app.util.ActivityUtils;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import net.gotev.uploadservice.UploadService;

public class MyApplication extends Application {
    public static Retrofit client;
    PreferencesStore repository;


    @Override
    public void onCreate() {
        super.onCreate();
        // The upload service's broadcasts are named after the app, so no other app receives them.
        UploadService.NAMESPACE = getPackageName();
        // Lets ActivityUtils close the open screens after a sign-in changes.
        registerActivityLifecycleCallbacks(new ActivityUtils());


        // Built once per process with AppConfig.baseUrl and Gson conversion, and kept in a static
        // field.
        if (client == null) {
            client = new Retrofit.Builder()
                    .baseUrl(AppConfig.baseUrl)

                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }


        // Must exist before ForegroundTracker.init, because the background callback writes through
        // it.
        repository = new PreferencesStore(getApplicationContext());



        ForegroundTracker.init(this, new ForegroundTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                // App is in foreground
            }

            @Override
            public void onBackground() {
                // Numeric settings become strings through + "" to fit the saver's parameters.
                repository.saveAppData(AppConfig.userId, AppConfig.userType, AppConfig.userRole, AppConfig.branchId, AppConfig.clientId, AppConfig.apiKey, AppConfig.domainName, AppConfig.instituteName, AppConfig.primaryColor, 
                        AppConfig.instituteProfile, AppConfig.backupSite, AppConfig.screenInches + "", AppConfig.showNotice, AppConfig.logoWidth + "", AppConfig.logoHeight + "", AppConfig.cardWidth + "", AppConfig.panelWidth + "", AppConfig.panelHeight + "", AppConfig.panelTopOffset + "");

                // App is in background
            }
        });


    }

    @Override
    public void onTerminate() {
        // onTerminate runs only in emulated processes, not on real devices, so this log line may
        // never appear.
        super.onTerminate();
        Log.e("imsapp", "terminate");

    }

}
