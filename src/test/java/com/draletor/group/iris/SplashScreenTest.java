/*
 * Tests the splash screen: its permission request and re-request, the settings dialog shown when a
 * permission stays refused, and the values launch writes into AppConfig from the screen size and
 * the server. Robolectric records a permission request as an activity started for a result.
 * refuse() answers that request by denying everything and returns the names that were asked for.
 * The Sunday screen check is called directly, and its answer from the server is read back from
 * PreferencesStore.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The extra that carries the requested permission names, both in the request intent and in its
     * result.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Test
    public void refusedPermissionsAreAskedAgainThenSentToTheAppSettings() {
        AppHarness.server();
        Activity splash = AppHarness.launch();
        ShadowPackageManager packages = shadowOf(splash.getPackageManager());
        // Camera refused with a rationale: only it is asked again.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The first request asks for four permissions. Refusing all of them, with a rationale for
        // camera, leads to a second request.
        assertEquals(4, refuse(splash).length);
        // Refused for good: the settings dialog, whose button opens the app's details page.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, refuse(splash));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click on the dialog button run before checking which screen it started.
        AppHarness.settle(100);
        // The settings intent in URI form: data "package:<app package>" with the
        // application-details settings action.
        assertTrue(LoginActivityTest.started(splash, "package:" + splash.getPackageName()
                + "#Intent;action=" + Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        // Even 1500 ms later the splash has not moved on to the slides, because camera is still
        // refused.
        AppHarness.settle(1500);
        assertFalse(LoginActivityTest.started(splash, "SlideOneActivty"));
        // Granted there: back on this screen, the permissions are checked again and the app goes on.
        AppHarness.grantAll();
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(splash);
        AppHarness.settle(1500);
        assertTrue(LoginActivityTest.started(splash, "SlideOneActivty"));
    }

    @Test
    public void screenSizeBasePathAndTheSundayCheck() {
        AppHarness.server();
        AppHarness.grantAll();
        // Emptied first so that the check below shows the launch set it from the server address.
        AppConfig.basePath = "";
        SplashScreen splash = (SplashScreen) AppHarness.launch();
        // With Robolectric's default device qualifiers, the launch computes 3.6 inches, a
        // 100-pixel logo and 300-pixel cards.
        assertEquals(3.6, AppConfig.screenInches, 0.001);
        assertEquals(100, AppConfig.logoWidth);
        assertEquals(300, AppConfig.cardWidth);
        assertEquals(AppHarness.server() + "uploads/", AppConfig.basePath);
        // Run at start on Sundays only. Calendar reads the JVM's clock, which Robolectric's clock
        // does not set, so the check is called here.
        splash.checkForUpdate(splash);
        PreferencesStore prefs = new PreferencesStore(splash);
        // The check's answer comes from the server in the background; wait up to 5000 ms for its
        // first entry to be filled.
        AppHarness.idleUntil(() -> !prefs.getScreenCheck()[0].isEmpty(), 5000);
        // The stored pair is the week's title and the screen-lock flag. The same title is also
        // copied into AppConfig.weekTitle.
        assertArrayEquals(new String[]{"Exam week: revise daily", "false"}, prefs.getScreenCheck());
        assertEquals("Exam week: revise daily", AppConfig.weekTitle);
        // Relaunches as a large landscape tablet so that the size-based values are computed again:
        // 9.4 inches and a 150-pixel logo.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-mdpi");
        AppHarness.launch();
        assertEquals(9.4, AppConfig.screenInches, 0.001);
        assertEquals(150, AppConfig.logoWidth);
    }

    /** Answers the permission request that the screen made, as the system's dialog does: all refused. */
    private static String[] refuse(Activity splash) {
        Intent asked = shadowOf(splash).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PERMISSION_NAMES);
        int[] denied = new int[names.length];
        // A new int array holds zeros, and zero is PERMISSION_GRANTED. Without the fill, every
        // permission would read as granted.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        return names;
    }
}
