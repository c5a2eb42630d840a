/*
 * Logs in as a student, opens the front-end web view and its download button, and checks that the
 * download list holds two files. On the first row, the file's title opens the file's server URL,
 * and its download button queues a DownloadManager request for the same URL.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadPageActivityTest {

    @Test
    public void downloadListItemsOpenOrDownloadTheirFile() {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        Activity site = AppHarness.start(new Intent(home, FruntedwebView.class).putExtra("url", ""));
        site.findViewById(R.id.btndownload).performClick();
        Activity page = AppHarness.next(site);
        ListView list = page.findViewById(R.id.listview);
        // The list's adapter is set only after the server answers, so the looper is pumped until
        // it exists.
        AppHarness.idleUntil(() -> list.getAdapter() != null, 3000);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds the first row directly, so its views can be clicked without the list
        // being laid out.
        View row = list.getAdapter().getView(0, null, list);
        PostingWebView.find(row, "Prospectus").performClick();
        // The server's base URL joined to the upload path is the file's address both clicks must
        // use.
        Uri file = Uri.parse(AppHarness.server() + "uploads/prospectus.pdf");
        assertEquals(file, AppHarness.nextIntent(page).getData());
        row.findViewById(R.id.btnDownload).performClick();
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager keeps queued requests in order, so request 0 is the one this
        // click made.
        assertEquals(file, shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }
}
