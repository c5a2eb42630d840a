/*
 * Drives FruntedwebView through Robolectric with the PostingWebView shadow, which records the URL
 * and body each page posts. Each test waits until postedUrl is set and then compares it with the
 * local test server's address from AppHarness.server(). The first test opens the screen as a video
 * row does after a student login, then checks the post, the session shown in the page, the secure
 * window flag and where each footer button leads. The second gives URLs straight to the page's
 * WebViewClient and WebChromeClient, and the third reaches the screen by swiping on the login
 * screen.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dashboard.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class FruntedwebViewTest {

    /** Nothing in the app leads into FruntedwebView but its own video list: it is opened as a video row opens it. */
    @Test
    public void videoPageIsPostedOnTheFrontSiteWithTheKnownSession() throws Exception {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        // With the website address emptied, the post is still expected to go to the test server
        // plus the relative url extra, and the last loaded URL is expected to be the server
        // itself.
        AppConfig.websiteUrl = "";
        Activity web = AppHarness.start(new Intent(home, FruntedwebView.class).putExtra("url", "videos/tour"));
        PostingWebView page = PostingWebView.of(web);
        // The post happens after the activity starts, so the test idles up to 3000 ms for the
        // shadow to see it; if it never comes, the comparisons below fail against null.
        AppHarness.idleUntil(() -> page.postedUrl != null, 3000);
        String site = AppHarness.server();
        assertEquals(site + "videos/tour", page.postedUrl);
        assertTrue(page.page().contains("Session: known ("));
        assertEquals(site, page.getLastLoadedUrl());
        // FLAG_SECURE is one bit of the window flags, so masking gives a non-zero value only when
        // the window is marked secure against screenshots and insecure displays.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // The two arrays are read in step: the button at index i must open the class at index i,
        // so reordering one without the other breaks the loop.
        Class<?>[] opened = {DownloadPageActivity.class, VideoPageActivity.class, HelpActivity.class, LoginActivity.class};
        int[] buttons = {R.id.btndownload, R.id.btnvideo, R.id.support, R.id.btnlogout};
        for (int i = 0; i < buttons.length; i++) {
            web.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), AppHarness.nextIntent(web).getComponent().getClassName());
        }
        web.findViewById(R.id.btnbottomHome).performClick();
        // The footer's home button is expected to start a dial intent, checked only by its tel
        // scheme.
        assertEquals("tel", AppHarness.nextIntent(web).getData().getScheme());
        web.findViewById(R.id.backbtn).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void linksOfAPageAndOfTheStaticPrivacyPage() throws Exception {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        // An empty url extra opens the front site itself; the client is then tested directly,
        // without loading the candidate links.
        Activity web = AppHarness.start(new Intent(home, FruntedwebView.class).putExtra("url", ""));
        WebView view = web.findViewById(R.id.webView);
        WebViewClient links = PostingWebView.of(web).getWebViewClient();
        // false means the WebView keeps the load: a page on the test server and the listed partner
        // store stay inside, while any other https host is consumed and sent out as an intent
        // whose data is that URL.
        assertFalse(links.shouldOverrideUrlLoading(view, AppHarness.server() + "videos/annualday"));
        assertFalse(links.shouldOverrideUrlLoading(view, "https://partnerstore.example/"));
        assertTrue(links.shouldOverrideUrlLoading(view, "https://elsewhere.example/page"));
        assertEquals(Uri.parse("https://elsewhere.example/page"), AppHarness.nextIntent(web).getData());
        // A file link on the storage host is consumed and queued as exactly one DownloadManager
        // request instead of being loaded.
        assertTrue(links.shouldOverrideUrlLoading(view, "https://files.s3.amazonaws.com/brochure.pdf"));
        DownloadManager downloads = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // A link with a non-web scheme is consumed and handed to an outside intent unchanged.
        assertTrue(links.shouldOverrideUrlLoading(view, "whatsapp://send?phone=9876500002"));
        assertEquals(Uri.parse("whatsapp://send?phone=9876500002"), AppHarness.nextIntent(web).getData());
        // installCamera has to come before the chooser call so the chooser intent can carry a
        // camera output; that output is expected to be a content URI, not a file path.
        PostingWebView.installCamera(web);
        PostingWebView.of(web).getWebChromeClient().onShowFileChooser(view, (ValueCallback<Uri[]>) uris -> { }, null);
        assertEquals("content", PostingWebView.cameraOutput(AppHarness.nextIntent(web)).getScheme());

        Activity privacy = AppHarness.start(new Intent(home, FruntedwebView.class)
                .putExtra("url", "viewpage/mobile/privacy-policy"));
        PostingWebView page = PostingWebView.of(privacy);
        AppHarness.idleUntil(() -> page.postedUrl != null, 3000);
        assertEquals(AppHarness.server() + "viewpage/mobile/privacy-policy", page.postedUrl);
        // A body of just "session_id=" means no session value is sent for the privacy page, unlike
        // the signed-in video page above.
        assertEquals("session_id=", page.postedData);
        assertTrue(AppHarness.texts(privacy).startsWith("How we keep your data secure?"));
        // On the privacy page the same non-web link is still consumed, but no intent is started
        // for it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "whatsapp://send?phone=9876500002"));
        assertNull(AppHarness.nextIntent(privacy));
    }

    @Test
    public void aLeftSwipeOnTheLoginScreenShowsTheFrontSiteWithoutSession() {
        Activity login = AppHarness.loginScreen();
        View root = login.findViewById(R.id.rootlayout);
        long t = SystemClock.uptimeMillis();
        // A right-to-left drag from x 600 to x 100 at a fixed y of 500, spread over 100 ms as
        // down, move and up, is expected to count as a left swipe on the login screen.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 350, 500, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        Activity web = AppHarness.next(login);
        PostingWebView page = PostingWebView.of(web);
        AppHarness.idleUntil(() -> page.postedUrl != null, 3000);
        // With no login, the post goes to the bare server address with an empty session value.
        assertEquals(AppHarness.server(), page.postedUrl);
        assertEquals("session_id=", page.postedData);
    }
}
