/*
 * Tests the administrator's two-step teacher form. open logs in as admin, picks grid position 1
 * and the first menu entry, then waits for the branch and department spinners to fill. stepOne
 * fills the first layout; stepTwo fills the second once Next reveals it. Tests save a teacher and
 * confirm it through the teacher list and a login as the new user, send a staff member with a
 * profile image, and check step one's validation. okDialog, post and get come from
 * AddStudyMaterialTest.
 */
package com.draletor.group.iris.forms;

import static com.draletor.group.iris.forms.AddStudyMaterialTest.get;
import static com.draletor.group.iris.forms.AddStudyMaterialTest.okDialog;
import static com.draletor.group.iris.forms.AddStudyMaterialTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.draletor.group.iris.AppHarness;
import com.draletor.group.iris.MainActivity;
import com.draletor.group.iris.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddTeacherTest {

    /** The administrator's form, opened from the "Teacher Staff." tile's menu, its branch and department lists loaded. */
    private static AddTeacher open() {
        Activity home = AppHarness.logIn("admin", "admin123");
        ((GridView) home.findViewById(R.id.mainGridView)).performItemClick(null, 1, 1);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        AddTeacher form = (AddTeacher) AppHarness.next(home);
        AppHarness.idleUntil(() -> count(form, R.id.branchSpnr) > 1 && count(form, R.id.departmentSpnr) > 1, 5000);
        return form;
    }

    /** Step one filled with the given name, username and user type (position in the list). */
    private static void stepOne(AddTeacher form, String name, String username, int userType) {
        type(form, R.id.txtName, name);
        type(form, R.id.txtUserName, username);
        type(form, R.id.txtPassword, "secret77");
        form.findViewById(R.id.txtDOJ).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 5 is June; the profile is later expected to read
        // 2024-06-03.
        picker.updateDate(2024, 5, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        select(form, R.id.userTypeSpnr, userType);
    }

    /** Step two: Main Campus, Academics, Maths Teacher and the contact fields. */
    private static void stepTwo(AddTeacher form) {
        select(form, R.id.branchSpnr, 1);
        select(form, R.id.departmentSpnr, 2);
        // Designations load only after a department is chosen, so that spinner is polled.
        AppHarness.idleUntil(() -> count(form, R.id.designationSpnr) > 1, 5000);
        select(form, R.id.designationSpnr, 1);
        type(form, R.id.txtCountry, "India");
        type(form, R.id.txtEmail, "neha@greenfield.example");
        type(form, R.id.txtMobile, "9876500020");
        type(form, R.id.txtQualification, "M.Sc.");
    }

    @Test
    public void teacherIsRegisteredAndTheTeacherListOpens() throws IOException {
        AddTeacher form = open();
        form.findViewById(R.id.btnFeMale).performClick();
        // User type position 6 is expected to yield userRole teacher in the saved profile.
        stepOne(form, "Neha Gupta", "neha", 6);
        form.findViewById(R.id.btnNext).performClick();
        // The second layout becomes visible only when step one passes validation.
        assertEquals(View.VISIBLE, form.findViewById(R.id.secondLayout).getVisibility());
        stepTwo(form);

        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Teacher registered successfully.", okDialog(form));
        Intent list = AppHarness.nextIntent(form);
        assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
        // After saving, the form opens MainActivity at the teacher list url and closes itself.
        assertEquals("viewteacher/teacher", list.getStringExtra("url"));
        assertTrue(form.isFinishing());
        String teachers = post("getall_teacherlist/userapi", "branchID=1");
        assertTrue(teachers, teachers.contains("\"name\":\"Neha Gupta\""));
        // The new account is expected to log in as the typed username with .gfa appended, using
        // the step-one password.
        String profile = post("login/userapi", "email=neha.gfa&password=secret77&userType=teacher");
        for (String field : new String[] {"\"sex\":\"female\"", "\"doj\":\"2024-06-03\"", "\"designation\":\"Maths Teacher\"",
                "\"userRole\":\"teacher\"", "\"qualification\":\"M.Sc.\""}) {
            assertTrue(profile, profile.contains(field));
        }
    }

    @Test
    public void staffWithProfileImageIsSentAsMultipart() throws IOException {
        AddTeacher form = open();
        // User type 7 adds the staff spinner; staff position 2 is expected to be saved as the
        // staffRole below.
        stepOne(form, "Kiran Das", "kiran", 7);
        select(form, R.id.staffSpnr, 2);
        form.findViewById(R.id.btnNext).performClick();
        stepTwo(form);
        Uri image = Uri.parse("content://media/external/images/media/kiran.png");
        // Registering the image URI lets the form read its bytes when it builds the multipart
        // request.
        shadowOf(form.getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream("PNG kiran".getBytes(StandardCharsets.UTF_8)));
        form.findViewById(R.id.btnChangeImage).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));

        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Teacher registered successfully.", okDialog(form));
        String profile = post("login/userapi", "email=kiran.gfa&password=secret77&userType=teacher");
        // No gender button is pressed here, so the saved sex is expected to be male.
        assertTrue(profile, profile.contains("\"staffRole\":\"Security Gaurd\"") && profile.contains("\"sex\":\"male\""));
        int at = profile.indexOf("-kiran.png\"");
        // at + 10 spans "-kiran.png", so the substring is the stored image URL, fetched to compare
        // the uploaded bytes.
        assertEquals("PNG kiran", get(profile.substring(profile.lastIndexOf('"', at) + 1, at + 10)));
    }

    @Test
    public void stepOneChecksNamePasswordAndUserType() {
        AddTeacher form = open();
        // The name with two initials and the five-digit password are the two cases rejected; the
        // two-letter username is accepted.
        type(form, R.id.txtName, "J.R. Smith");
        type(form, R.id.txtUserName, "js");
        type(form, R.id.txtDOJ, "03-06-2024");
        type(form, R.id.txtPassword, "12345");
        form.findViewById(R.id.btnNext).performClick();
        assertEquals(form.getString(R.string.invalid_name), String.valueOf(((EditText) form.findViewById(R.id.txtName)).getError()));
        assertEquals(form.getString(R.string.invalid_password),
                String.valueOf(((EditText) form.findViewById(R.id.txtPassword)).getError()));
        assertNull(((EditText) form.findViewById(R.id.txtUserName)).getError());
        // One initial and a six-digit password pass, so the user type is the only field left
        // unchosen.
        type(form, R.id.txtName, "J. Smith");
        type(form, R.id.txtPassword, "123456");
        form.findViewById(R.id.btnNext).performClick();
        AppHarness.settle(300);
        assertTrue(AppHarness.texts(form).contains("Please select Usertype"));
        // The failed check leaves the second layout hidden.
        assertEquals(View.GONE, form.findViewById(R.id.secondLayout).getVisibility());
    }

    private static int count(Activity form, int spinner) {
        return ((Spinner) form.findViewById(spinner)).getCount();
    }

    private static void type(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static void select(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        AppHarness.settle(200);
    }
}
