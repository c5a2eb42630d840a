/*
 * Exercises HelpActivity from two entries: the login screen's help button for a guest, and a tile
 * of the student home grid for a signed-in student. The guest test empties the client and user
 * ids, so the screen shows no attachment area and no home button, then checks the contact links
 * and the field check before a plain send. The student test finds the institute filled from the
 * account and attaches images through the pick helper. It then lets one upload fail against a
 * closed port and sends again once AppHarness.server() has been called. Both tests end when the
 * activity finishes and a "Thank you! Query #" toast is shown.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import app.dashboard.AppConfig;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void aGuestReachesSupportAndSendsTheFormAfterItsChecks() {
        Activity login = AppHarness.loginScreen();
        // The ids are emptied before the help screen is opened from the login screen, so that
        // screen sees no signed-in client or user.
        AppConfig.clientId = AppConfig.userId = "";
        login.findViewById(R.id.btnHelp).performClick();
        Activity help = AppHarness.next(login);
        assertEquals(View.GONE, help.findViewById(R.id.attachmentLayout).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.btnHome).getVisibility());
        help.findViewById(R.id.txtCallus).performClick();
        assertTrue(LoginActivityTest.started(help, "tel:9876500001"));
        help.findViewById(R.id.txtwhatsapp).performClick();
        assertTrue(LoginActivityTest.started(help, "https://wa.me/9876500002"));

        // Every field except the institute is filled, so the first send stops with an error on the
        // institute's layout.
        LoginActivityTest.type(help, new int[]{R.id.txtName, R.id.txtMessage, R.id.txtPhone, R.id.txtCity},
                "Nina", "How do I sign up?", "9876500099", "Pune");
        help.findViewById(R.id.btnSend).performClick();
        assertEquals("Please fill this field!!", String.valueOf(((TextInputLayout) help.findViewById(R.id.lblInstituteName)).getError()));
        LoginActivityTest.type(help, new int[]{R.id.txtInstituteName}, "Hill School");
        help.findViewById(R.id.btnSend).performClick();
        // Sending goes over the network, so the test idles up to 5000 ms for the screen to close.
        assertTrue(AppHarness.idleUntil(help::isFinishing, 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you! Query #"));
    }

    @Test
    public void aSignedInStudentAttachesImagesAndSendsThemAsAnUpload() throws Exception {
        // The device id is set before login because the device registration sends it.
        LoginActivityTest.phone("test-device-1");
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        ((GridView) home.findViewById(R.id.mainGridView)).performItemClick(null, 10, 10);
        Activity help = AppHarness.next(home);
        EditText institute = help.findViewById(R.id.txtInstituteName);
        assertEquals("Greenfield Academy", institute.getText().toString());
        // The institute comes from the account and is not focusable, so it can't be edited.
        assertFalse(institute.isFocusable());
        help.findViewById(R.id.btnHome).performClick();
        // The home button is expected to start MainActivity with an empty url extra, matched in
        // the intent's URI form.
        assertTrue(LoginActivityTest.started(help, ".MainActivity;S.url=;"));

        File photo = new File(help.getCacheDir(), "photo.png");
        // The file holds only the first four bytes of a PNG header; the test depends on its name
        // and URI, not on a decodable picture.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent six = new Intent();
        six.setClipData(ClipData.newRawUri("", Uri.fromFile(photo)));
        // One item from newRawUri plus five added makes six, one more than the limit of five named
        // in the expected message.
        for (int i = 1; i < 6; i++) {
            six.getClipData().addItem(new ClipData.Item(Uri.fromFile(photo)));
        }
        pick(help, six);
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(help).contains("You can only upload a maximum of 5 images"), 3000));
        // A single pick comes back in the intent's data rather than in clip data, and its file
        // name is shown on the screen.
        pick(help, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("photo.png", ((TextView) help.findViewById(R.id.txtFileName)).getText().toString());

        LoginActivityTest.type(help, new int[]{R.id.txtMessage, R.id.txtPhone, R.id.txtCity}, "Fee page is blank", "9876500012", "Pune");
        // An upload that can't reach the server gives the screen back with a message.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 asks for a free port; once the try block closes the socket nothing listens
            // there, so the upload's connection is refused.
            AppConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        help.findViewById(R.id.btnSend).performClick();
        // The upload runs in UploadService, which Robolectric does not run on its own: the started
        // service intent is taken, and the service is built and given one command.
        Robolectric.buildService(UploadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // The failure toast can take a long time to arrive, hence the 20000 ms wait; the progress
        // dialog must be closed afterwards so the user can send again.
        assertTrue(AppHarness.idleUntil(() -> "File upload failed!!".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The return value is unused; the call is made so that the next send reaches the running
        // test server.
        AppHarness.server();
        help.findViewById(R.id.btnSend).performClick();
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        assertTrue(AppHarness.idleUntil(help::isFinishing, 8000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you! Query #"));
    }

    /**
     * Clicks the attachment button, takes the activity it started for a result and answers it with
     * RESULT_OK and the given intent, as a picker would; it expects exactly one such start per
     * click.
     */
    private static void pick(Activity help, Intent picked) {
        help.findViewById(R.id.btnAttachment).performClick();
        IntentForResult chooser = shadowOf(help).getNextStartedActivityForResult();
        shadowOf(help).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
    }
}
