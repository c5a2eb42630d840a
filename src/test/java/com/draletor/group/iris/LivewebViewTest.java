/*
 * Checks LivewebView, the page screen opened from the student home's shortcut grid or from an
 * intent with a url extra. The first test finds the Results shortcut by its label in
 * ShortcutItem.shortcutItems and expects a post to the exam marks page with the known session,
 * plus a visible student footer. The second gives URLs straight to the page's WebViewClient to see
 * which stay inside, which open outside and which are downloaded. It then completes a gallery pick
 * through the WebChromeClient's file chooser.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import school.menu.ShortcutItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class LivewebViewTest {

    @Test
    public void studentsInternalShortcutOpensItsPageWithTheKnownSession() throws Exception {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        List<String> labels = ShortcutItem.shortcutItems.stream().map(s -> s.label).collect(Collectors.toList());
        // The grid position is found by label, so the test doesn't depend on the order of the
        // shortcuts; a missing label gives -1.
        int results = labels.indexOf("Results");
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, results, results);
        Activity web = AppHarness.next(home);
        assertEquals(LivewebView.class, web.getClass());
        PostingWebView page = PostingWebView.of(web);
        // No wait is used here: the post is expected to be recorded by the time the screen has
        // started.
        assertEquals(AppHarness.server() + "admin/view_student_marks/exam", page.postedUrl);
        assertTrue(page.page().contains("Session: known ("));
        assertEquals(View.VISIBLE, web.findViewById(R.id.bottomLayout_ST).getVisibility());
        web.findViewById(R.id.btnnoticefooter).performClick();
        assertEquals(NewNoticeActivity.class.getName(), AppHarness.nextIntent(web).getComponent().getClassName());
    }

    @Test
    public void linksGoWhereTheirKindBelongsAndAGalleryPickIsReturned() throws Exception {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        Activity web = AppHarness.start(new Intent(home, LivewebView.class)
                .putExtra("url", AppHarness.server() + "startapi/test/1"));
        WebView view = web.findViewById(R.id.webView);
        WebViewClient links = PostingWebView.of(web).getWebViewClient();
        assertFalse(links.shouldOverrideUrlLoading(view, AppHarness.server() + "startapi/test/1/q2"));
        assertFalse(links.shouldOverrideUrlLoading(view, "https://sampleshop.example/books"));
        assertTrue(links.shouldOverrideUrlLoading(view, "https://elsewhere.example/page"));
        assertEquals(Uri.parse("https://elsewhere.example/page"), AppHarness.nextIntent(web).getData());
        // A server path starting with openinchrome is unwrapped: the rest of the path becomes the
        // outside intent's URI, and the intent is marked BROWSABLE.
        assertTrue(links.shouldOverrideUrlLoading(view, AppHarness.server() + "openinchrome/https://www.greenfield.example/"));
        Intent browser = AppHarness.nextIntent(web);
        assertEquals(Uri.parse("https://www.greenfield.example/"), browser.getData());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A mailto link is consumed and sent to an outside intent.
        assertTrue(links.shouldOverrideUrlLoading(view, "mailto:office@greenfield.example"));
        assertEquals("mailto", AppHarness.nextIntent(web).getData().getScheme());
        assertTrue(links.shouldOverrideUrlLoading(view, "https://files.s3.amazonaws.com/answers.pdf"));
        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // A one-slot array lets the lambda store the chosen URIs, since a lambda can't assign a
        // local variable.
        Uri[][] chosen = new Uri[1][];
        PostingWebView.installCamera(web);
        PostingWebView.of(web).getWebChromeClient().onShowFileChooser(view, (ValueCallback<Uri[]>) uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("content", PostingWebView.cameraOutput(chooser.intent).getScheme());
        // Answering the chooser with a pick in the data field must deliver that single URI to the
        // page's callback.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals(Uri.parse("content://media/7"), chosen[0][0]);
    }
}
