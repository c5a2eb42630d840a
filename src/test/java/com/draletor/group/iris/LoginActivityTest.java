/*
 * Tests the login screen against the local test server and holds helpers that the other test
 * classes use: phone sets a device id, started scans the intents a screen has started, and type
 * fills fields. The tests cover a successful login that saves details and registers the device,
 * the role dialog when one name has several accounts on a separate server, and the field checks,
 * the forgot-password dialog, the password toggle and the links.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** What a phone has and Robolectric lacks: a device id (the device registration sends it). */
    public static void phone(String deviceId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    /** Whether, among the screens {@code from} opened, one's intent names {@code text}. */
    public static boolean started(Activity from, String text) {
        // Each nextIntent call takes one started intent off the queue, so the scan stops at the
        // first match and leaves later intents for the next call; when nothing matches, all of
        // them are used up.
        for (Intent intent = AppHarness.nextIntent(from); intent != null; intent = AppHarness.nextIntent(from)) {
            // toUri(0) puts the component and extras into one string, for example an S.url= part
            // for a string extra, so class names and extras can be matched as plain text.
            if (intent.toUri(0).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fields and values pair by index; with more fields than values the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    static void type(Activity screen, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(values[i]);
        }
    }

    private static void send(Activity login, String user, String password) {
        type(login, new int[]{R.id.txtUsername, R.id.txtPassword}, user, password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void loginSavesTheDetailsRegistersTheDeviceAndOpensTheRoleHome() {
        phone("test-device-1");
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        assertEquals(Student_HomeActivity.class, home.getClass());
        PreferencesStore prefs = new PreferencesStore(home);
        assertEquals("student", prefs.getLoginUserType());
        // Index 3 of the stored student details is expected to hold the class name.
        assertEquals("Class 5", prefs.getStudentDetails()[3]);
        // Registration finishes after the home screen opens, so the test waits until the device
        // token's second entry is "true" and a session id is stored.
        assertTrue(AppHarness.idleUntil(() -> prefs.getTokenDevice()[1].equals("true")
                && !prefs.getSessionId()[0].isEmpty(), 5000));
    }

    @Test
    public void severalRolesGetTheRoleDialogWithOnlyThoseRoles() throws IOException {
        // A school of its own, where the teacher ravi.gfa also gets an administrator account.
        SchoolServer school = SchoolServer.start(0, SchoolServer.DEFAULT_DATA);
        try {
            Activity login = AppHarness.loginScreen();
            AppConfig.baseUrl = school.baseUrl();
            // The extra account is registered with a direct request to the new server after the
            // app has been pointed at it.
            HttpURLConnection http = (HttpURLConnection) new URL(school.baseUrl() + "registration/userapi?role=admin"
                    + "&username=ravi.gfa&user_password=teach123&first_name=Ravi&email=r@x.example").openConnection();
            assertEquals(200, http.getResponseCode());
            send(login, "ravi.gfa", "teach123");
            // The role dialog is recognised by its admin button.
            AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnAdmin) != null, 5000);
            Dialog roles = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, roles.findViewById(R.id.btnStudent).getVisibility());
            assertEquals(View.VISIBLE, roles.findViewById(R.id.btnAdmin).getVisibility());
            roles.findViewById(R.id.btnTeacher).performClick();
            // peek looks without taking the intent, so started can still find the teacher home
            // intent afterwards.
            AppHarness.idleUntil(() -> AppHarness.peek(login) != null, 5000);
            assertTrue(started(login, "Teacher_HomeActivity"));
        } finally {
            school.stop();
            AppHarness.server();
        }
    }

    @Test
    public void fieldChecksWrongPasswordForgotPasswordToggleAndLinks() {
        Activity login = AppHarness.loginScreen();
        // A one-letter name and a five-character password are both marked by the local field
        // checks.
        send(login, "a", "12345");
        assertEquals(login.getString(R.string.notblank), ((EditText) login.findViewById(R.id.txtUsername)).getError());
        assertEquals(login.getString(R.string.invalid_password), ((EditText) login.findViewById(R.id.txtPassword)).getError());
        // Well-formed but wrong credentials get a refusal shown on screen, and no other screen is
        // opened.
        send(login, "admin", "wrong123");
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(login).contains("Invalid username or password"), 5000));
        assertEquals(null, AppHarness.peek(login));

        login.findViewById(R.id.txtForgotPassword).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        // Sending with an empty name is refused with a toast.
        forgot.findViewById(R.id.btnSend).performClick();
        assertEquals("Please fill this field", ShadowToast.getTextOfLatestToast());
        // The user type is chosen in a dialog of its own, student here.
        forgot.findViewById(R.id.txtUserType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnStudent).performClick();
        ((EditText) forgot.findViewById(R.id.txtuserName)).setText("meera.gfa");
        forgot.findViewById(R.id.btnSend).performClick();
        // The answer names a masked address; 5000 ms covers the round trip to the server.
        assertTrue(AppHarness.idleUntil(() -> "Your password has been sent to m****@greenfield.example"
                .equals(ShadowToast.getTextOfLatestToast()), 5000));

        login.findViewById(R.id.passwordTogglebtn).performClick();
        // After the toggle the password is shown as plain text.
        assertTrue(((EditText) login.findViewById(R.id.txtPassword)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        int[] links = {R.id.btnNewUser, R.id.btnHelp, R.id.btnDocument, R.id.txtTerms};
        // Each target is matched as text in the started intent's URI; the terms link carries its
        // page in the url extra, with the slashes encoded as %2F.
        String[] opens = {".SignUp", ".HelpActivity", ".SlidesActivity", "S.url=viewpage%2Fmobile%2Fterms-and-conditions"};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            assertTrue(opens[i], started(login, opens[i]));
        }
    }
}
