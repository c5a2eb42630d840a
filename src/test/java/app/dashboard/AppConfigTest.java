/*
 * End-to-end Robolectric tests of the dialogs around the student home screen: the blocked-device
 * notice, the update and what's-new prompts, the rate and exit dialogs on back, and logout. Each
 * test sets a device id through LoginActivityTest.phone, logs in through AppHarness, and then
 * waits for dialogs that appear only after the server answers. The assertions check the stored
 * session in PreferencesStore, the static AppConfig fields and which activity was started.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import app.storage.PreferencesStore;

import com.draletor.group.iris.AppHarness;
import com.draletor.group.iris.LoginActivityTest;
import com.draletor.group.iris.R;
import com.draletor.group.iris.forms.AddStudyMaterialTest;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private static final String STORE = "market://details?id=com.draletor.group.iris";

    /** The last dialog on screen that shows the view, waited for while the server answers. */
    private static Dialog shown(int id) {
        // A one-element array lets the lambda record the dialog it finds.
        Dialog[] found = new Dialog[1];
        AppHarness.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Later matches overwrite earlier ones, so the last shown dialog containing the
                // view wins; a match is kept across polls.
                found[0] = d.findViewById(id) != null && d.findViewById(id).isShown() ? d : found[0];
            }
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        // Trimmed so that padding in the layout text does not break equality.
        return ((TextView) dialog.findViewById(id)).getText().toString().trim();
    }

    private static Activity studentHome(String device) {
        // The device id is set before login so that the server's checks run against that device.
        LoginActivityTest.phone(device);
        return AppHarness.logIn("meera.gfa", "study123");
    }

    @Test
    public void aBlockedDeviceGetsTheBlockedDialogWhoseButtonSignsOut() {
        Activity home = studentHome("blocked-device-1");
        Dialog blocked = shown(R.id.popuptext);
        assertEquals("You are not allowed to access your account on this device", text(blocked, R.id.popuptext));
        // The blocked dialog reuses btnRateApp as its button, and clicking it must clear the user
        // type and AppConfig.clientId and start LoginActivity.
        blocked.findViewById(R.id.btnRateApp).performClick();
        assertEquals("", new PreferencesStore(home).getLoginUserType());
        assertEquals("", AppConfig.clientId);
        assertTrue(LoginActivityTest.started(home, ".LoginActivity"));
    }

    @Test
    public void anOlderVersionMustUpdateTheSameOneSeesWhatsNewOncePerFeature() {
        Activity home = studentHome("test-device-1");
        // The package manager's mutable info lets the test change versionName in place.
        PackageInfo installed = shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName());
        // An older versionName makes checkForUpdate show the update dialog, whose link must start
        // the store page.
        installed.versionName = "0.9";
        AppConfig.checkForUpdate(home);
        shown(R.id.txtUpdate).findViewById(R.id.txtUpdate).performClick();
        assertTrue(LoginActivityTest.started(home, STORE));

        // At the current version, the what's-new dialog appears instead.
        installed.versionName = "1.0";
        AppConfig.checkForUpdate(home);
        Dialog news = shown(R.id.btnClose);
        // The feature title is the second child of the first row.
        ViewGroup first = (ViewGroup) ((ViewGroup) news.findViewById(R.id.linearLayout)).getChildAt(0);
        assertEquals("Homework with attachments", ((TextView) first.getChildAt(1)).getText().toString());
        news.findViewById(R.id.btnClose).performClick();
        // Closing the dialog stores feature id 3, so the same features are not shown again.
        assertEquals(3, new PreferencesStore(home).getFeatureId());
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppConfig.checkForUpdate(home);
        AppHarness.settle(1500);
        // A third check that adds no dialog within 1.5 s proves the once-per-feature rule.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backOffersTheRatePromptAfterItsThresholdsElseTheExitDialog() {
        Activity home = studentHome("test-device-1");
        PreferencesStore prefs = new PreferencesStore(home);
        long fiveDaysAgo = System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000;
        for (int choice : new int[]{R.id.txtYes, R.id.txtNo, R.id.txtNever}) {
            // Each round resets the rater state to a time five days back, then 10 and 0, which
            // meets the thresholds, so back shows the rate prompt.
            prefs.saveAppRaterTime(fiveDaysAgo, 10L, 0);
            home.onBackPressed();
            assertEquals("Rate this app", text(ShadowDialog.getLatestDialog(), R.id.txtTitle));
            ShadowDialog.getLatestDialog().findViewById(choice).performClick();
            // Only "never" stores 1 in the third slot; yes and no leave it at 0.
            assertEquals(choice == R.id.txtNever ? 1L : 0L, (long) prefs.getAppRaterTime()[2]);
        }
        // The "yes" choice opened the store page.
        assertTrue(LoginActivityTest.started(home, STORE));
        home.onBackPressed();
        home.onBackPressed(); // "never" still holds on the next press
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit ?", text(exit, R.id.txtmessage));
        // The exit dialog's btnLogut finishes the home activity.
        exit.findViewById(R.id.btnLogut).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionDeletesTheTokenAndOpensLogin() throws IOException {
        // The token is stored as not registered before login.
        new PreferencesStore(RuntimeEnvironment.getApplication()).saveTokenDevice("token-7", "false");
        Activity home = studentHome("test-device-1");
        PreferencesStore prefs = new PreferencesStore(home);
        // Waits for login to register the token, which flips the flag to "true".
        assertTrue(AppHarness.idleUntil(() -> prefs.getTokenDevice()[1].equals("true"), 5000));
        home.findViewById(R.id.logout).performClick();
        // The logout confirmation uses the same btnLogut id as the exit dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogut).performClick();
        assertTrue(LoginActivityTest.started(home, ".LoginActivity"));
        assertEquals("", prefs.getLoginUserType());
        assertEquals("", prefs.getSchoolLogoDetail()[0]);
        assertEquals("", AppConfig.userId);
        // The flag returns to "false" once the token has been deleted on the server.
        assertTrue(AppHarness.idleUntil(() -> prefs.getTokenDevice()[1].equals("false"), 5000));
        // the server no longer holds the device's token
        assertTrue(AddStudyMaterialTest.post("deleteandroidtoken/userapi", "token=token-7&userType=student&userID=3").contains("Unknown device"));
    }
}
