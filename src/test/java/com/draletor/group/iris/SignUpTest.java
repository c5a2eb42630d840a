/*
 * Tests the sign-up flow against a school server of its own. It steps through the checks in order:
 * no role, an institute with no name, a teacher with a bad code, email and phone, then a valid
 * student registration, and finally the same user name again. role() picks the user type from its
 * dialog, and register() fills the form, runs the institute search, waits, and submits.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dashboard.AppConfig;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * The order of FORM must match the order of the values register passes to type.
     */
    private static final int[] FORM = {R.id.txtFirstName, R.id.txtLastName, R.id.txtCountry, R.id.txtState,
            R.id.txtCity, R.id.txtPassword, R.id.txtInstituteCode, R.id.txtEmail, R.id.txtContactNo, R.id.txtUserName};

    /**
     * The role picker is a dialog, so the role button is looked up in the latest dialog.
     */
    private static void role(Activity signUp, int button) {
        signUp.findViewById(R.id.txtUserType).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * The institute search runs first and is given 1000 ms to finish, so the short code and
     * classes are filled before submitting.
     */
    private static void register(Activity signUp, String code, String email, String phone) {
        LoginActivityTest.type(signUp, FORM, "Asha", "Verma", "India", "Goa", "Panaji", "secret1", code, email, phone, "asha");
        signUp.findViewById(R.id.btnsearch).performClick();
        AppHarness.settle(1000);
        signUp.findViewById(R.id.registerBtn).performClick();
    }

    @Test
    public void aStudentSignsUpWithTheInstituteCodeAndAClassAfterTheChecks() throws IOException {
        // A school of its own, so that the new student stays out of the other tests' counts.
        SchoolServer school = SchoolServer.start(0, SchoolServer.DEFAULT_DATA);
        try {
            Activity login = AppHarness.loginScreen();
            // baseUrl is switched after the login screen is up, so the sign-up screen talks to
            // this test's own school.
            AppConfig.baseUrl = school.baseUrl();
            login.findViewById(R.id.btnNewUser).performClick();
            Activity signUp = AppHarness.next(login);
            signUp.findViewById(R.id.registerBtn).performClick();
            // Submitting with no user type stops at a toast, before any field is checked.
            assertEquals("Please select user type!", ShadowToast.getTextOfLatestToast());
            // An institute must give its name. Then a teacher: the institute's name is no longer
            // asked for.
            role(signUp, R.id.btnAdmin);
            register(signUp, "", "asha@example.com", "9876543210");
            assertEquals(signUp.getString(R.string.notblank), ((EditText) signUp.findViewById(R.id.txtInstituteName)).getError());
            role(signUp, R.id.btnTeacher);
            // One submission shows all three errors at once: unknown code, bad email and short
            // phone.
            register(signUp, "NOPE", "asha@", "12345");
            assertEquals("institute not found", String.valueOf(((TextInputLayout) signUp.findViewById(R.id.lblInstituteCode)).getError()));
            assertEquals(signUp.getString(R.string.invalid_email), ((EditText) signUp.findViewById(R.id.txtEmail)).getError());
            assertEquals(signUp.getString(R.string.invalid_phone), ((EditText) signUp.findViewById(R.id.txtContactNo)).getError());

            role(signUp, R.id.btnStudent);
            // A valid code fills in the institute's short code and its class list; the user name
            // shown in the dialog is the typed name followed by that short code.
            register(signUp, "GFA2024", "asha@example.com", "9876543210");
            assertEquals(".gfa", ((TextView) signUp.findViewById(R.id.txtShortCode)).getText().toString());
            assertEquals(3, ((Spinner) signUp.findViewById(R.id.spinnerClassID)).getCount());
            AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Registration successful. Sign in as asha.gfa", message.getText().toString());
            // The user name field is cleared after a successful registration.
            assertEquals("", ((EditText) signUp.findViewById(R.id.txtUserName)).getText().toString());

            // Registering the same name again is refused by the server.
            register(signUp, "GFA2024", "asha@example.com", "9876543210");
            assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(signUp).contains("Username asha.gfa is taken"), 5000));
            // the second search lists the classes once
            assertEquals(3, ((Spinner) signUp.findViewById(R.id.spinnerClassID)).getCount());
        } finally {
            school.stop();
            AppHarness.server();
        }
    }
}
