/*
 * Tests the teacher's study material form. open walks a teacher login through the home grid's
 * study material tile and waits for the class, type and branch spinners to fill; choose then
 * completes a valid form. Tests post material with and without an attachment and read it back
 * through the server's list endpoint. Others check the date picker's minimum, the required fields,
 * that a section is dropped when the class changes, and that refused requests end with the
 * progress dialog closed. okDialog, post and get are shared with AddTeacherTest.
 */
package com.draletor.group.iris.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draletor.group.iris.AppHarness;
import com.draletor.group.iris.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddStudyMaterialTest {

    /** The teacher's form, opened from the home's "Study Material" tile, its class, branch and type lists loaded. */
    private static AddStudyMaterial open() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        ((GridView) home.findViewById(R.id.mainGridView)).performItemClick(null, 4, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.addstudymaterial).performClick();
        AddStudyMaterial form = (AddStudyMaterial) AppHarness.next(home);
        // Each spinner starts with a prompt entry, so a count above 1 means its list has arrived.
        AppHarness.idleUntil(() -> count(form, R.id.classSpnr) > 1 && count(form, R.id.typeSpnr) > 1
                && count(form, R.id.branchSpnr) > 1, 5000);
        return form;
    }

    /** Class 5, branch Main Campus, section A (once the class's sections came) and the type "homework". */
    private static void choose(AddStudyMaterial form, String title) {
        select(form, R.id.classSpnr, 1);
        // Sections load only after a class is picked, so the section spinner is polled before
        // selecting.
        AppHarness.idleUntil(() -> count(form, R.id.sectionSpnr) > 1, 5000);
        select(form, R.id.sectionSpnr, 1);
        select(form, R.id.branchSpnr, 1);
        select(form, R.id.typeSpnr, 2);
        ((EditText) form.findViewById(R.id.txtDocTitle)).setText(title);
        ((EditText) form.findViewById(R.id.txtDescription)).setText("Pages 4 to 6");
    }

    @Test
    public void materialWithoutAttachmentIsPostedAndListed() throws IOException {
        AddStudyMaterial form = open();
        form.findViewById(R.id.txtDate).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is picked because the picker's minimum is today.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(100);
        String shown = ((TextView) form.findViewById(R.id.txtDate)).getText().toString();
        // The field shows day-month-year with zero-padded day and month, while the list below is
        // expected to store year-month-day.
        assertEquals(String.format(Locale.ROOT, "%1$td-%1$tm-%1$tY", tomorrow), shown);
        choose(form, "Reading practice");

        form.findViewById(R.id.btnAddStudyMaterial).performClick();
        assertEquals("Request completed successfully", okDialog(form));
        assertTrue(form.isFinishing());
        // Reads the list back with the body the app's own lists send: teacher user 2, datatype
        // homework.
        String list = post("allnotice/userapi", "userType=teacher&userID=2&datatype=homework");
        assertTrue(list, list.contains("\"title\":\"Reading practice\",\"notice\":\"Pages 4 to 6\""));
        // noticefor joins the class and section names, so Class 5 with section A reads "Class 5
        // A".
        assertTrue(list, list.contains("\"noticefor\":\"Class 5 A\",\"branchname\":\"Main Campus\""));
        assertTrue(list, list.contains(String.format(Locale.ROOT, "\"startdate\":\"%1$tY-%1$tm-%1$td\"", tomorrow)));
    }

    @Test
    public void attachedDocumentIsUploadedThroughTheUploadService() throws IOException {
        AddStudyMaterial form = open();
        attachNotes(form, true);
        // several picks show no name; the first is sent
        assertEquals("file selected", ((TextView) form.findViewById(R.id.txtFileName)).getText().toString());
        choose(form, "Chapter notes");

        form.findViewById(R.id.btnAddStudyMaterial).performClick();
        // The form only starts the upload service with an intent; upload() runs that service so
        // the file actually reaches the server.
        upload();
        assertEquals("Request completed successfully", okDialog(form));
        String list = post("allnotice/userapi", "userType=teacher&userID=2&datatype=homework");
        assertTrue(list, list.contains("\"title\":\"Chapter notes\""));
        // Finds the end of the stored file name, then cuts from the quote before it to at + 10,
        // the length of "-notes.txt", which gives the file's URL to fetch.
        int at = list.indexOf("-notes.txt\"");
        String file = list.substring(list.lastIndexOf('"', at) + 1, at + 10);
        // The fetched file must hold the bytes registered for notes.txt, so the first picked
        // document was the one sent.
        assertEquals("Chapter 4 notes", get(file));
    }

    @Test
    public void datesStartTodayAndTitleClassAndTypeAreRequired() {
        AddStudyMaterial form = open();
        form.findViewById(R.id.txtDate).performClick();
        // Only the day is compared, since the minimum is a time value within today rather than
        // midnight.
        long earliest = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        assertEquals(String.format(Locale.ROOT, "%1$td-%1$tm-%1$tY", Calendar.getInstance()),
                String.format(Locale.ROOT, "%1$td-%1$tm-%1$tY", earliest));
        EditText title = form.findViewById(R.id.txtDocTitle);
        // A two-letter title is rejected with the notblank error before any other field is
        // checked.
        title.setText("ab");
        form.findViewById(R.id.btnAddStudyMaterial).performClick();
        assertEquals(form.getString(R.string.notblank), String.valueOf(title.getError()));
        title.setText("Maps");
        form.findViewById(R.id.btnAddStudyMaterial).performClick();
        AppHarness.settle(300);
        // With a valid title, the first missing choice reported is the class.
        assertTrue(AppHarness.texts(form).contains("Please select class"));
        select(form, R.id.classSpnr, 1);
        AppHarness.settle(500);
        form.findViewById(R.id.btnAddStudyMaterial).performClick();
        AppHarness.settle(300);
        // Once a class is chosen, the next missing field reported is the type.
        assertTrue(AppHarness.texts(form).contains("Please select type"));
    }

    @Test
    public void aSectionOfTheEarlierClassIsNotSentWithTheNewOne() throws IOException {
        AddStudyMaterial form = open();
        choose(form, "Map work");
        select(form, R.id.classSpnr, 2);
        // A count of 2 means the prompt plus class 6's single section, so the new section list has
        // replaced the old one.
        AppHarness.idleUntil(() -> count(form, R.id.sectionSpnr) == 2, 5000);
        form.findViewById(R.id.btnAddStudyMaterial).performClick();
        assertEquals("Request completed successfully", okDialog(form));
        String list = post("allnotice/userapi", "userType=teacher&userID=2&datatype=homework");
        // noticefor is just "Class 6" with no section, so the section A picked under class 5 was
        // not carried over; image is empty without an attachment.
        assertTrue(list, list.contains("\"title\":\"Map work\",\"notice\":\"Pages 4 to 6\",\"image\":\"\",\"noticefor\":\"Class 6\","));
    }

    @Test
    public void aRefusedPostOrUploadEndsAndClosesItsDialog() {
        AddStudyMaterial form = open();
        choose(form, "Chapter notes");
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer refusing = AppHarness.refusingServer(paths);
        try {
            ((Spinner) form.findViewById(R.id.classSpnr)).setSelection(2, false);
            AppHarness.settle(500);
            form.findViewById(R.id.btnAddStudyMaterial).performClick();
            assertTrue(AppHarness.idleUntil(() -> !form.progressDialog.isShowing(), 5000));
            // Both the section fetch and the post are attempted three times each.
            assertEquals(3, Collections.frequency(paths, "/getsectionlist/userapi"));
            assertEquals(3, Collections.frequency(paths, "/addstudymaterial/userapi"));
            // A single attachment now sends the form through the upload service, which gets a
            // longer wait to end.
            attachNotes(form, false);
            form.findViewById(R.id.btnAddStudyMaterial).performClick();
            upload();
            assertTrue(AppHarness.idleUntil(() -> !form.progressDialog.isShowing(), 8000));
        } finally {
            refusing.stop(0);
            AppHarness.server();
        }
    }

    /**
     * Picks a text document, notes.txt, through the attachment button's "Choose from Library";
     * with {@code several}, as the first of two picked documents.
     */
    private static void attachNotes(AddStudyMaterial form, boolean several) {
        // Registering the URI with the shadow content resolver lets the form read "Chapter 4
        // notes" from it.
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/notes.txt");
        shadowOf(form.getContentResolver()).registerInputStream(document,
                new ByteArrayInputStream("Chapter 4 notes".getBytes(StandardCharsets.UTF_8)));
        form.findViewById(R.id.btnAttachment).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the attachment options is "Choose from Library", which starts a document
        // picker for a result.
        options.performItemClick(options.getChildAt(1), 1, 1);
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        if (several) {
            // ClipData with two items models a multiple selection; notes.txt is the first item.
            picked.setClipData(ClipData.newRawUri("", document));
            picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://com.android.providers.downloads.documents/document/old.txt")));
        } else {
            picked.setData(document);
        }
        // Delivers the pick to the form as the picker's result with RESULT_OK.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, picked);
    }

    /** Runs the upload service on the upload that the form started. */
    private static void upload() {
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand is given flags 0 and start id 1, so the service handles the queued upload.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
    }

    private static int count(Activity form, int spinner) {
        return ((Spinner) form.findViewById(spinner)).getCount();
    }

    private static void select(Activity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        AppHarness.settle(200);
    }

    /** Waits for the success dialog, returns its message and taps OK. */
    static String okDialog(Activity form) {
        // Progress dialogs are also the latest dialog for a while, so this waits up to 8 s for a
        // showing AlertDialog.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 8000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(100);
        return message;
    }

    /** A form post to the stand-in, as the app's lists make it. */
    public static String post(String path, String form) throws IOException {
        // Appends path to the server's base URL; setDoOutput makes HttpURLConnection send the body
        // as a POST.
        HttpURLConnection http = (HttpURLConnection) new URL(AppHarness.server() + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String get(String url) throws IOException {
        // Takes a full URL, such as the one read from a stored record.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
