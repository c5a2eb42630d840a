/*
 * Drives a logged-in student from the web view's video button to the video list page. It waits for
 * the list's two rows, taps the second row's image, and checks that the next intent reopens
 * FruntedwebView with that video's url extra.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPageActivityTest {

    @Test
    public void videosFromForntendEachOpenTheFrontSite() {
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        Activity site = AppHarness.start(new Intent(home, FruntedwebView.class).putExtra("url", ""));
        site.findViewById(R.id.btnvideo).performClick();
        Activity page = AppHarness.next(site);
        ListView list = page.findViewById(R.id.listview);
        // The adapter fills only after the list arrives, so the row count is polled for up to 3000
        // ms before any row is built.
        AppHarness.idleUntil(() -> list.getAdapter().getCount() == 2, 3000);
        list.getAdapter().getView(1, null, list).findViewById(R.id.imageView).performClick();
        Intent video = AppHarness.nextIntent(page);
        assertEquals(FruntedwebView.class.getName(), video.getComponent().getClassName());
        assertEquals("videos/annualday", video.getStringExtra("url"));
    }
}
