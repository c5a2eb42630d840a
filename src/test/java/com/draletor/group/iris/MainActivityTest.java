/*
 * Tests for the web screen, run under Robolectric with every WebView shadowed by PostingWebView,
 * so the page the screen posts can be read back as a URL and a body. Each test logs in through
 * AppHarness with an account of one role and reaches MainActivity by a click or by starting it
 * with a "url" extra. It then checks what the WebView posted, which bottom bar shows, and which
 * activity each click starts, reading started intents one by one with AppHarness.nextIntent. Links
 * are tested by calling the WebViewClient directly. Downloads are tested through the
 * DownloadListener and the JavaScript interface, and the offline path by clearing the active
 * network.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * PostingWebView records postUrl calls; without this shadow, postedUrl and postedData would stay
 * null and every post assertion would fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class MainActivityTest {

    @Test
    public void adminProfileIsPostedUnderAdminWithTheKnownSession() throws Exception {
        // An administrator account, so the screen shows the administrator's bar and builds paths
        // under "admin/".
        Activity home = AppHarness.logIn("admin", "admin123");
        home.findViewById(R.id.profile).performClick();
        // next(home) brings up the activity that the profile click asked for, here the web screen.
        Activity web = AppHarness.next(home);
        PostingWebView page = PostingWebView.of(web);
        String base = AppHarness.server();
        // The profile path is the shared server's base URL, then the "admin/" prefix, then the
        // screen's own path.
        assertEquals(base + "admin/profile/setting", page.postedUrl);
        // page() posts the same body to the server again and reads its answer, which names the
        // session as known only if the posted session id is live on that server.
        assertTrue(page.page().contains("Session: known ("));
        // Before posting, the screen loads the bare base URL with extra headers; the next check
        // ties the posted body to the session_id header of that load, so both carry one session.
        assertEquals(base, page.getLastLoadedUrl());
        assertEquals("session_id=" + page.getLastAdditionalHttpHeaders().get("session_id"), page.postedData);
        assertEquals(View.VISIBLE, web.findViewById(R.id.bottomLayout).getVisibility());
        // The mask tests the bit alone, since the window has other flags set as well.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        web.findViewById(R.id.btnbottomHome).performClick();
        // The bar's home button posts "admin/" with an empty screen path.
        assertEquals(base + "admin/", page.postedUrl);
        // opened[i] is the activity expected for buttons[i]; the loop is bounded by
        // buttons.length, so both arrays must keep the same order and length.
        Class<?>[] opened = {SettingActivity.class, SearchActivity.class, NewHomeworkActivity.class,
                NewNoticeActivity.class};
        int[] buttons = {R.id.btnsetting, R.id.btnSearch, R.id.btnhomework, R.id.btnnotice};
        for (int i = 0; i < buttons.length; i++) {
            web.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), AppHarness.nextIntent(web).getComponent().getClassName());
        }
        web.findViewById(R.id.logout).performClick();
        // Logging out asks for confirmation first, so a dialog shows instead of the screen leaving
        // at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void studentBarAndTermsFromTheLoginScreenWithoutSession() {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        // An empty "url" extra opens the student's start page.
        Activity web = AppHarness.start(new Intent(home, MainActivity.class).putExtra("url", ""));
        assertEquals(View.GONE, web.findViewById(R.id.bottomLayout).getVisibility());
        // A student gets the student bar, and the administrator's bar is hidden, the reverse of
        // the first test.
        assertEquals(View.VISIBLE, web.findViewById(R.id.bottomLayout_ST).getVisibility());
        web.findViewById(R.id.profile_ST).performClick();
        // The student profile still sits under the "admin/" prefix, with "profile/student" after
        // it.
        assertEquals(AppHarness.server() + "admin/profile/student", PostingWebView.of(web).postedUrl);
        web.findViewById(R.id.btnHome_ST).performClick();
        // The student bar's home opens the linked accounts screen rather than a web page.
        assertEquals(SiblingActivity.class.getName(), AppHarness.nextIntent(web).getComponent().getClassName());

        // A fresh login screen, whose terms link opens the web screen without a session.
        Activity login = AppHarness.start(new Intent(home, LoginActivity.class));
        login.findViewById(R.id.txtTerms).performClick();
        Activity terms = AppHarness.next(login);
        PostingWebView page = PostingWebView.of(terms);
        assertEquals(AppHarness.server() + "viewpage/mobile/terms-and-conditions", page.postedUrl);
        // The body keeps the "session_id=" key with an empty value when no session is passed.
        assertEquals("session_id=", page.postedData);
        assertTrue(AppHarness.texts(terms).startsWith("Terms & Conditions"));
        // The terms page shows neither bar.
        assertEquals(View.GONE, terms.findViewById(R.id.bottomLayout_ST).getVisibility());
    }

    @Test
    public void backToLoginWipesTheStoredLoginAndOpensTheLoginScreen() {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        // This path is not loaded as a page: the screen opens the login screen instead.
        Activity web = AppHarness.start(new Intent(home, MainActivity.class).putExtra("url", "back_to_login/userapi"));
        assertEquals(LoginActivity.class.getName(), AppHarness.nextIntent(web).getComponent().getClassName());
        // The third entry of the stored login details is emptied, and the static user type is
        // reset as well.
        assertEquals("", new PreferencesStore(web).getLoginDetails()[2]);
        assertEquals("", AppConfig.userType);
    }

    @Test
    public void linksGoWhereTheirKindBelongs() {
        Activity home = AppHarness.logIn("admin", "admin123");
        Activity web = AppHarness.start(new Intent(home, MainActivity.class).putExtra("url", "viewnotice/notice"));
        WebView view = web.findViewById(R.id.webView);
        // The client is called directly, so each case is decided without loading a page: false
        // lets the WebView load the URL, true means the screen handled it.
        WebViewClient links = PostingWebView.of(web).getWebViewClient();
        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        String base = AppHarness.server();

        // A page under "admin/" on the shared server stays in the WebView.
        assertFalse(links.shouldOverrideUrlLoading(view, base + "admin/viewholiday/holiday"));
        // A page on another host goes out as a view intent carrying that exact URI.
        assertTrue(links.shouldOverrideUrlLoading(view, "https://elsewhere.example/page"));
        assertEquals(Uri.parse("https://elsewhere.example/page"), AppHarness.nextIntent(web).getData());
        // On the shared server, an "openinchrome" path also goes out to an external viewer.
        assertTrue(links.shouldOverrideUrlLoading(view, base + "openinchrome/report"));
        assertEquals(Uri.parse(base + "openinchrome/report"), AppHarness.nextIntent(web).getData());
        // A tel: link is opened through ACTION_VIEW as well.
        assertTrue(links.shouldOverrideUrlLoading(view, "tel:9876500001"));
        assertEquals(Intent.ACTION_VIEW, AppHarness.nextIntent(web).getAction());
        // A PDF is shown in the WebView through a document viewer, with the original URL appended
        // unencoded after "url=".
        assertTrue(links.shouldOverrideUrlLoading(view, base + "uploads/prospectus.pdf"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + base + "uploads/prospectus.pdf",
                PostingWebView.of(web).getLastLoadedUrl());
        // A spreadsheet link is handed to the DownloadManager, whose request count covers every
        // request queued in this test so far.
        assertTrue(links.shouldOverrideUrlLoading(view, "https://files.s3.amazonaws.com/marks.xlsx"));
        assertEquals(2, shadowOf(downloads).getRequestCount());
        // The study material path leaves the web screen for the administrator's home screen.
        assertTrue(links.shouldOverrideUrlLoading(view, base + "admin/addstudymaterial/assignment"));
        assertEquals(Admin_HomeActivity.class.getName(), AppHarness.nextIntent(web).getComponent().getClassName());
        assertFalse(web.isFinishing());
        // A login.php link ends the screen, so isFinishing turns from false to true.
        links.shouldOverrideUrlLoading(view, base + "admin/login.php");
        assertTrue(web.isFinishing());
    }

    @Test
    public void offlineSnackbarRetriesOnceTheNetworkIsBack() {
        Activity home = AppHarness.logIn("admin", "admin123");
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept here so it can be restored before the retry.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the screen starts offline and posts nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity web = AppHarness.start(new Intent(home, MainActivity.class).putExtra("url", "viewnotice/notice"));
        // find walks the whole decor view, so it also reaches the snackbar's text.
        assertNotNull(PostingWebView.find(web.getWindow().getDecorView(), "No internet connection!"));
        assertEquals(null, PostingWebView.of(web).postedUrl);
        shadowOf(network).setActiveNetworkInfo(online);
        // RETRY checks the network again and, now that it is online, posts the page it was started
        // with.
        PostingWebView.find(web.getWindow().getDecorView(), "RETRY").performClick();
        assertEquals(AppHarness.server() + "admin/viewnotice/notice", PostingWebView.of(web).postedUrl);
    }

    @Test
    public void fileChooserResultAndCsvExportWithItsOpenAction() throws Exception {
        Activity home = AppHarness.logIn("admin", "admin123");
        // The cast is needed because the test later calls the screen's inner WebAppInterface
        // class.
        MainActivity web = (MainActivity) AppHarness.start(new Intent(home, MainActivity.class).putExtra("url", ""));
        PostingWebView page = PostingWebView.of(web);
        // A one-element array lets the lambda store the chosen URIs, since a lambda can't assign
        // to a local variable.
        Uri[][] chosen = new Uri[1][];
        // Without a camera that answers the capture intent, the chooser would offer no camera
        // entry for cameraOutput to read.
        PostingWebView.installCamera(web);
        page.getWebChromeClient().onShowFileChooser(web.findViewById(R.id.webView),
                (ValueCallback<Uri[]>) uris -> chosen[0] = uris, null);
        // The file chooser is started for a result, so that result can be fed back next.
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The camera is given a content: URI to write to, not a file: path.
        assertEquals("content", PostingWebView.cameraOutput(chooser.intent).getScheme());
        // Feeding back RESULT_OK with a data URI makes the screen pass that URI to the callback as
        // the first element.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals(Uri.parse("content://media/external/images/1"), chosen[0][0]);

        // A PDF from the shared server is queued as the first DownloadManager request, because
        // each Robolectric test starts with a fresh application.
        page.getDownloadListener().onDownloadStart(AppHarness.server() + "uploads/fees.pdf", "", "", "", 0);
        DownloadManager manager = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse(AppHarness.server() + "uploads/fees.pdf"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        // A blob: URL can't be fetched by the DownloadManager, so the screen runs JavaScript in
        // the page to read the blob.
        page.getDownloadListener().onDownloadStart("blob:" + AppHarness.server() + "1", "", "", "text/csv", 0);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:"));
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // External storage is pointed at the parent of the Downloads folder, so the decoded file
        // lands where the test reads it.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        ((MainActivity.WebAppInterface) page.getJavascriptInterface("android"))
                .getBase64FromBlobData("data:text/csv;base64," + Base64.encodeToString("a,b".getBytes(), 0));
        // The data URL's base64 part is decoded and written to marksdetails.csv under Downloads.
        assertEquals("a,b", new String(Files.readAllBytes(new File(downloads, "marksdetails.csv").toPath())));
        // Settling for 500 ms gives the snackbar time to show its Open action.
        AppHarness.settle(500);
        PostingWebView.find(web.getWindow().getDecorView(), "Open").performClick();
        Intent open = AppHarness.nextIntent(web);
        assertEquals("content", open.getData().getScheme());
        // The file is opened through a content URI with a read grant attached, so the viewing app
        // can read it.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
