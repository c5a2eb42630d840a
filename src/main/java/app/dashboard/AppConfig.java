/*
 * Keeps the signed-in session in public static fields and builds the app's shared dialogs and
 * three Volley form POSTs. checkForUpdate refills NEW_FEATURES from the server reply, then opens
 * either the forced update prompt or, for a current install, the what's-new list. registerDevice
 * and deleteDeviceToken send the stored device token and save it back flagged true or false. Both
 * sign-out paths clear the session statics, call deleteDeviceToken while the stored login still
 * exists, then blank the stores and open LoginActivity. checkForUpdate and registerDevice read the
 * statics when Volley sends them, so those must be set first.
 */
package app.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.PreferencesStore;

import com.draletor.group.iris.LoginActivity;
import com.draletor.group.iris.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Holds process-wide session state in mutable static fields, plus helpers for the update check,
 * device-token requests and shared dialogs. An empty clientId counts as signed out: the rate and
 * feature dialogs stay hidden then.
 */
public abstract class AppConfig {
    /**
     * Every endpoint is built by appending a path to this value, so it must end with a slash. The
     * system property app.baseUrl, when set before this class loads, replaces the default address.
     */
    public static String baseUrl = System.getProperty("app.baseUrl", "https://www.schoolportal.example/");
   /**
    * Session ids: checkForUpdate sends userType, userId and branchId, registerDevice sends userId
    * and branchId, and both sign-out handlers reset userId and userType to empty.
    */
   public static String userType = "";
    public static String userId = "";
    public static String sectionId = "";
    public static String branchId = "";
    /**
     * These start as null, not empty, unlike the strings around them.
     */
    public static String deviceToken,deviceId,homeUrl,introText;
    public static String clientId = "";
    public static String userRole = "";
    public static String apiKey = "";
    public static String basePath = "";
    /**
     * The stored screen-lock flag; "true" keeps screenshots off (FLAG_SECURE).
     */
    public static String secureScreen = "";
    public static String weekTitle = "";
    public static String packageName = "";
    /**
     * The login reply's theme, also kept at index 4 of the stored login details.
     */
    public static String domainName = "";
    public static String classId = "";
    public static String instituteName = "";
    public static String appVersion = "";
    public static String primaryColor = "";
    public static String backupSite = "";
    public static String websiteUrl = "";
    public static String tabLabelType = "";
    public static String startAction = "";
    public static String homePage = "";
    /**
     * The school's logo (the login reply's instituteprofile); the exit and logout dialogs load it
     * into their logo view.
     */
    public static String instituteProfile = "";
    public static int logoWidth;
    public static int logoHeight;
    public static int cardWidth;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelTopOffset;
    public static int listHeight;
    public static double screenInches;
    public static boolean showNotice;
    public static int HTTP_OK = 200;
    /**
     * Raw list of String feature lines; each update-check reply clears and refills it, and
     * showUpdateDialog reads it, while showUpdateFeatures receives it as an argument.
     */
    static ArrayList NEW_FEATURES = new ArrayList();
    public static int ratingIntervalDays = 4;
    public static int ratingMinLaunches = 4;

    /**
     * Builds the forced update prompt: not cancelable, one bullet row per NEW_FEATURES entry, and
     * a txtUpdate link that opens the store page. Its only caller is checkForUpdate, after the
     * list has been refilled.
     */
    private static void showUpdateDialog(final Context context) {

         final PreferencesStore prefs = new PreferencesStore(context);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_featureslist);
        dialog.setCancelable(false);
        // Clears the default dialog background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        // The current window attributes are copied first so only width and height change: full
        // screen width, height wrapped to the content.
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);


        // This prompt hides ratelayout and imageView, leaving the update link and the feature
        // list.
        final LinearLayout rateLayout = (LinearLayout) dialog.findViewById(R.id.ratelayout);
        rateLayout.setVisibility(View.GONE);

        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        imageView.setVisibility(View.GONE);

        TextView txtUpdate = (TextView) dialog.findViewById(R.id.txtUpdate);

        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the rating timer with the same arguments as the rate dialog's Remind
                // later button.
                prefs.saveAppRaterTime(System.currentTimeMillis(), 0L, 0);

                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market URI is tried first; if no activity handles it, the
                    // ActivityNotFoundException falls through to the store's web page for the same
                    // package.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
        });

        // Rows are appended to this container after whatever the layout already puts in it.
        LinearLayout l = (LinearLayout) dialog.findViewById(R.id.linearLayout);


        int size = NEW_FEATURES.size();

        // Each feature becomes a horizontal row of a 20 by 20 pixel dot and a 17sp black label;
        // the paddings are in pixels, not dp.
        for (int i = 0; i < size; i++) {


            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setPadding(20, 15, 5, 10);
            ImageView imageView11 = new ImageView(context);
            imageView11.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView11.setImageResource(R.drawable.ic_fiber_manual_record_black_24dp);
            TextView t = new TextView(context);
            t.setTextColor(Color.BLACK);
            t.setTextSize(17);
            t.setText((CharSequence) NEW_FEATURES.get(i));
            t.setPadding(10, 0, 0, 0);
            linearLayout.addView(imageView11);
            linearLayout.addView(t);

            l.addView(linearLayout);

        }
        // Shown without the clientId check that the feature and rate dialogs use, so it also
        // appears when signed out.
        dialog.show();
    }

    /**
     * Posts the session ids and this app's package name to checkupdate/userapi and picks from the
     * reply which dialog, if any, to open.
     */
    public static void checkForUpdate(final Context context) {
        String url = baseUrl + "checkupdate/userapi";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                callResponse((String) response);
            }

            public void callResponse(String response) {
                // Cleared before parsing; a reply that throws partway leaves NEW_FEATURES holding
                // only the entries added so far.
                NEW_FEATURES.clear();
                Log.e("responsefortest", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String appversion = jsonObject.getString("appversion");
                    // This local shadows the static packageName field, which stays unchanged.
                    String packageName = jsonObject.getString("packageName");
                    // featureID arrives as a string and must parse as an int; a missing key or
                    // non-numeric value throws into the catch below and no dialog opens.
                    int featureID = Integer.parseInt(jsonObject.getString("featureID"));
                    JSONArray jsonArray = jsonObject.getJSONArray("newfeatures");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NEW_FEATURES.add(jsonArray.getString(i));
                    }

                    // Case is ignored; a reply naming a different package opens nothing.
                    if (packageName.equalsIgnoreCase(context.getPackageName())) {
                        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        String version = pInfo.versionName;

                        // Both names go through parseVersionCode: installed 1.2.3 becomes 10203
                        // and offered 1.3.0 becomes 10300, so the update prompt opens; an equal or
                        // newer install gets the feature list instead, which has its own rule for
                        // showing.
                        if ((float) parseVersionCode(version) < parseVersionCode(appversion)) {
                            // This app needs an update, update it!
                            showUpdateDialog(context);
                        } else {
                            showUpdateFeatures(context, NEW_FEATURES, featureID);
                        }
                    }


                } catch (Exception e) {
                    // Any parse failure, including a version name with a non-numeric part, ends
                    // here with no dialog.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("appversion", error.toString());
            }
        }) {

            // Volley calls this while building the request body, so the static ids are read at
            // send time, not when checkForUpdate is called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("clientID", clientId);
                params.put("branchID", branchId);
                params.put("userType", userType);
                params.put("userID", userId);
                params.put("packageName", context.getPackageName());
                return params;
            }

            {
                // Instance initializer: 10 second timeout, up to 2 retries, and backoff multiplier
                // 1 so every retry keeps the same timeout.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
            }
        };
        // A new request queue is created for this single request.
        Volley.newRequestQueue(context).add(postRequest);
    }

    /**
     * Turns a dotted version name into one number by folding from the right, each part worth 100
     * times the one after it. For 1.2.3 the prefix 1.2 gives 100*1+2 = 102, then 100*102+3 =
     * 10203. Names compare in part order only when they have the same number of parts and each
     * part after the first is below 100. Spaces around each part are trimmed; an empty or
     * non-numeric part throws NumberFormatException.
     */
    private static long parseVersionCode(String versionCode) {
        versionCode = versionCode.trim();
        if (versionCode.contains(".")) {
            int idx = versionCode.lastIndexOf(".");
            return 100 * parseVersionCode(versionCode.substring(0, idx)) + parseVersionCode(versionCode.substring(idx + 1));
        } else {
            return Long.parseLong(versionCode);
        }
    }

    /**
     * Confirms leaving the app by reusing the logout layout: firstlayout hidden, lagoutLayout
     * shown, and btnLogut relabelled Exit.
     */
    public static void showExitDialog(final AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertdialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        TextView commonTextView = (TextView) dialog.findViewById(R.id.txtmessage);

        LinearLayout first = (LinearLayout) dialog.findViewById(R.id.firstlayout);
        first.setVisibility(View.GONE);

        FrameLayout second= (FrameLayout) dialog.findViewById(R.id.lagoutLayout);
        second.setVisibility(View.VISIBLE);

        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        final Button btnLogout = (Button) dialog.findViewById(R.id.btnLogut);
        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        imageView.setPadding(10, 10, 10, 10);
        // Glide shows app_logo until the instituteProfile image has loaded.
        Glide.with(activity).asBitmap().load(instituteProfile).placeholder(R.drawable.app_logo).into(imageView);


        commonTextView.setText("Are you sure you want to exit ?");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Only the label changes; the handler below exits the app instead of signing out.
        btnLogout.setText("Exit");
        btnLogout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity; the session and stored login are left as they are.
                activity.finishAffinity();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Asks the server to drop this device's token; on a successful reply the same token is saved
     * with the flag false, and on an error the stored flag is left unchanged.
     */
    public static void deleteDeviceToken(final Context context) {
        final PreferencesStore prefs = new PreferencesStore(context);

        String url = baseUrl+"deleteandroidtoken/userapi";
        // The token and the account are read from preferences once, now, before the caller blanks
        // them. Index 0 of the token is both sent and saved back later.
        final String[] prevToken = prefs.getTokenDevice();
        final String[] login = prefs.getLoginDetails();
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The same ANDROID_ID and manufacturer-model name that registerDevice sends.
        final String deviceName = Build.MANUFACTURER + " " + Build.MODEL;

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        callResponse((String) response);
                    }

                    public void callResponse( String response) {

                        // Any successful reply counts; its body is not read.
                        prefs.saveTokenDevice(prevToken[0], "false");

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", prevToken[0]);
                params.put("email", "");
                // The account ids come from stored login entries 2, 11 and 7, so getLoginDetails
                // must return at least 12 entries.
                params.put("userID", login[2]);
                params.put("userType", login[11]);
                params.put("devicePlatform", "android");
                params.put("deviceID", androidId);
                params.put("deviceName", deviceName);
                params.put("clientID", login[7]);

                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
            }


        };

        Volley.newRequestQueue(context).add(postRequest);

    }

    /**
     * Builds the what's-new list for an up-to-date install and shows it only when featureID is
     * newer than the stored one and a session exists. The NEW_FEATURES parameter shadows the
     * static list of the same name.
     */
    public static void showUpdateFeatures(final Context context, ArrayList NEW_FEATURES, final int featureID) {

        final PreferencesStore prefs = new PreferencesStore(context);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_featureslist);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);


        // Hides the update section, the bottom row and the update title that the shared layout
        // also holds.
        final LinearLayout rateLayout = (LinearLayout) dialog.findViewById(R.id.updateLayout);
        rateLayout.setVisibility(View.GONE);


        final LinearLayout bottomLayout = (LinearLayout) dialog.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);


        TextView txtUpdateTitle = (TextView) dialog.findViewById(R.id.txtUpdateTitle);
        txtUpdateTitle.setVisibility(View.GONE);
        TextView btnClose = (TextView) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing featureID marks this list as seen: with 3 stored, a reply of 4 shows the
                // list, closing stores 4, and a later reply of 4 no longer shows it.
                prefs.saveFeatureId(featureID);
                dialog.dismiss();
            }
        });
        Button btnRateApp = (Button) dialog.findViewById(R.id.btnRateApp);

        // Below API 23 the rate button gets the primary colour as its background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            btnRateApp.setBackgroundResource(R.color.colorPrimary);

        }
        // Rating opens the store like the update link but does not save featureID, so the same
        // list can appear again after the next check.
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
        });

        LinearLayout l = (LinearLayout) dialog.findViewById(R.id.linearLayout);


        int size = NEW_FEATURES.size();

        for (int i = 0; i < size; i++) {


            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setPadding(20, 15, 5, 10);
            ImageView imageView11 = new ImageView(context);
            imageView11.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView11.setImageResource(R.drawable.ic_fiber_manual_record_black_24dp);
            TextView t = new TextView(context);
            t.setTextColor(Color.BLACK);
            t.setTextSize(17);
            t.setText((CharSequence) NEW_FEATURES.get(i));
            t.setPadding(10, 0, 0, 0);
            linearLayout.addView(imageView11);
            linearLayout.addView(t);

            l.addView(linearLayout);

        }
        // The dialog is built in every case but shown only here; when signed out clientId is empty
        // and nothing appears.
        if (featureID > prefs.getFeatureId() && !clientId.isEmpty()) {
            dialog.show();
        }

    }


    /**
     * Asks to sign out, with the same layout and logo as the exit dialog; on confirm it wipes the
     * session and opens LoginActivity.
     */
    public static void showLogoutDialog(final AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertdialog);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        LinearLayout first = (LinearLayout) dialog.findViewById(R.id.firstlayout);
        first.setVisibility(View.GONE);

        FrameLayout second= (FrameLayout) dialog.findViewById(R.id.lagoutLayout);
        second.setVisibility(View.VISIBLE);

        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
        final Button btnLogout = (Button) dialog.findViewById(R.id.btnLogut);
        final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        imageView.setPadding(10, 10, 10, 10);

        Glide.with(activity).asBitmap().load(instituteProfile).placeholder(R.drawable.app_logo).into(imageView);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Cleared first so any later isEmpty check on clientId treats the session as
                // signed out.
                clientId=userId=userType="";
                PreferencesStore p = new PreferencesStore(activity);

                // The token and the account's ids are read from preferences inside this call,
                // before the stored details below are blanked.
                deleteDeviceToken(activity);
                // Each store is overwritten with empty strings, false or zeros rather than
                // removed.
                p.saveLoginDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "");
                p.saveAppData("", "", "", "", "", "", "",
                        "", "", "", "", "", false, "", "", "", "", "", "");
                p.saveSchoolLogoDetail("", "", "", "", "");

                p.saveDashboardData(0,0,0,0,0,0,0,0,0,0,0,0,0,0,0);
                Intent i = new Intent(activity, LoginActivity.class);
                activity.startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Tells the user the account is barred on this device; back and outside taps cannot cancel it.
     * btnRateApp here runs the same sign-out sequence as the logout dialog.
     */
    public static void showAccountBlockedDialog(final Context context) {

        final PreferencesStore prefs = new PreferencesStore(context);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layoutblock);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);


        final LinearLayout rateLayout = (LinearLayout) dialog.findViewById(R.id.updateLayout);
        rateLayout.setVisibility(View.GONE);


        final LinearLayout bottomLayout = (LinearLayout) dialog.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);


        TextView txtUpdateTitle =  dialog.findViewById(R.id.txtUpdateTitle);
        txtUpdateTitle.setVisibility(View.GONE);
        TextView btnClose =  dialog.findViewById(R.id.btnClose);
        // Dismissing leaves the session and the stored login untouched.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        Button btnRateApp =  dialog.findViewById(R.id.btnRateApp);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            btnRateApp.setBackgroundResource(R.color.colorPrimary);
        }
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the logout handler: session statics first, then deleteDeviceToken
                // while the stored ids remain, then the blanked stores and the login screen.
                userId =  userType = clientId = "";
                PreferencesStore p = new PreferencesStore(context);
                deleteDeviceToken(context);
                p.saveLoginDetails("", "", "", "", "", "", "", "", "", "", "", "", "", "");
                p.saveAppData("", "", "", "", "", "",
                        "", "", "", "", "", "", false, "", "", "", "", "", "");
                p.saveSchoolLogoDetail("", "", "", "", "");

                p.saveDashboardData(0,0,0,0,0,0,0,0,0,0,
                        0,0,0,0,0);
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
                dialog.dismiss();
            }
        });

        final LinearLayout l =  dialog.findViewById(R.id.linearLayout);
        ImageView popupimage =  dialog.findViewById(R.id.popupimage);
        final TextView cancelText =  dialog.findViewById(R.id.cancel);
        TextView popuptext =  dialog.findViewById(R.id.popuptext);
        // The message has no markup, so both passes through Html.fromHtml leave it as written.
        String serverMessage = Html.fromHtml(" You are not allowed to access your account on this device").toString();

        popuptext.setText(Html.fromHtml(serverMessage));

        dialog.show();


    }

    /**
     * Registers this device's token for userType and sets packageName as a side effect. A reply
     * whose enable field is "false" shows the blocked dialog.
     */
    public static void registerDevice(final Context context, final String userType) {
        final PreferencesStore prefs = new PreferencesStore(context);
        // Read when registerDevice is called; index 0 is sent and later saved back with the flag
        // true.
        final String[] prevToken = prefs.getTokenDevice();
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
         final String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        final String mobileVersion =  Build.VERSION.RELEASE;

        // Set here so the request body carries this app's own package name.
        packageName = context.getPackageName();
       String url=baseUrl+"registerdevice/userapi";
        Log.e("registerdevice", url);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        callResponse((String) response);
                    }

                    public void callResponse( String response) {
                        Log.e("Appdata register token", response);
                        try {

                            // The token is marked registered as soon as any successful reply
                            // arrives, before the body is parsed, so a malformed body still leaves
                            // the flag true.
                            prefs.saveTokenDevice(prevToken[0], "true");
                            JSONObject jsonObject = new JSONObject(response);
                            // Both enable and msg must be present; a reply missing either throws
                            // into the catch and no blocked dialog opens, even when enable is
                            // false.
                            String enable = jsonObject.getString("enable");
                            String msg = jsonObject.getString("msg");
                            // Exact, case-sensitive match: only the string false blocks, and any
                            // other value leaves the session alone.
                            if(enable.equals("false")) {
                                showAccountBlockedDialog(context);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Log.e("TokenclinetID",clientId);
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", prevToken[0]);
                params.put("userID", userId);
                // userType comes from the argument, not from the static userType.
                params.put("userType", userType);
                params.put("devicePlatform", "android");
                params.put("deviceID", androidId);
                params.put("deviceName", deviceName);
                params.put("mobileversion", mobileVersion);
                // clientID, userID, branchID and version come from the statics as they are when
                // Volley sends the request.
                params.put("clientID", clientId);
                params.put("branchID", branchId);
                params.put("packageName", packageName);
                params.put("version", appVersion);

                return params;
            }

            {
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
            }
        };
        // Replaces the policy set in the initializer above, so this request gets at most one retry
        // with a 10 second timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        Volley.newRequestQueue(context).add(postRequest);

    }

    /**
     * Asks for a store rating when a session exists. Rate now opens the store; Remind later and
     * No,thanks both restart the rating timer at the current time and differ only in the last
     * argument, 0 or 1. Unlike the other dialogs it keeps the default window background and stays
     * cancelable.
     */
    public static void showRateAppDialog(final Context context) {


        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alertdialog);

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        TextView txtNever = dialog.findViewById(R.id.txtNever);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
        TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);
        txtNo.setVisibility(View.VISIBLE);
        txtYes.setVisibility(View.VISIBLE);
        txtNever.setVisibility(View.VISIBLE);
        txtTitle.setText("Rate this app");
        txtMessage.setText("If you find this app useful, go ahead and give us a five star rating.");
        txtYes.setText("Rate now");
        txtNo.setText("Remind later");
        txtNever.setText("No,thanks");

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesStore prefs = new PreferencesStore(context);
                prefs.saveAppRaterTime(System.currentTimeMillis(), 0L, 0);

                dialog.dismiss();
            }
        });
        txtNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesStore prefs = new PreferencesStore(context);
                prefs.saveAppRaterTime(System.currentTimeMillis(), 0L, 1);

                dialog.dismiss();
            }
        });

        // Signed out means an empty clientId, so nothing is shown, though the dialog has been
        // built.
        if (!clientId.isEmpty()) {
            dialog.show();
        }

    }

}
