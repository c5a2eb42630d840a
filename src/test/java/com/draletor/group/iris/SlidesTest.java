/*
 * Walks the first-run slides from the splash screen to the login screen, then the one-screen
 * slides that the login screen opens. AppHarness starts the server, grants permissions, launches
 * the splash and follows each activity that a tap starts, so every step works on the activity the
 * step before it started. LoginActivityTest.started only checks a started screen without following
 * it. The swipe helper feeds a drag gesture to the slide image.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.storage.PreferencesStore;

import com.draletor.group.iris.SliderActivity.SlideFourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidesTest {

    @Test
    public void theFourSlidesAndTheOneScreenSlidesGoOnAndBackAndEndAsTheLauncherRoutes() {
        AppHarness.server();
        AppHarness.grantAll();
        Activity splash = AppHarness.launch();
        // The splash moves on by itself, so wait up to 3000 ms for it to start a screen before
        // following it.
        AppHarness.idleUntil(() -> AppHarness.peek(splash) != null, 3000);
        Activity one = AppHarness.next(splash);
        one.findViewById(R.id.btncontinue).performClick();
        Activity two = AppHarness.next(one);
        // The second slide sets FLAG_SECURE on its window; masking with the flag tests that one
        // bit.
        assertTrue((two.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        two.findViewById(R.id.btnLeftArrow).performClick();
        // The back step is only checked, not followed, and the right arrow then moves on from the
        // same second slide.
        assertTrue(LoginActivityTest.started(two, ".SlideOneActivty"));
        two.findViewById(R.id.btnRightArrow).performClick();
        Activity three = AppHarness.next(two);
        three.findViewById(R.id.btncontinue).performClick();
        Activity four = AppHarness.next(three);
        assertEquals(SlideFourActivity.class, four.getClass());
        // The fourth slide is the last one, so its right arrow is hidden and only the left arrow
        // and Got it are left.
        assertEquals(View.GONE, four.findViewById(R.id.btnRightArrow).getVisibility());
        four.findViewById(R.id.btnLeftArrow).performClick();
        assertTrue(LoginActivityTest.started(four, ".SlideThreeActivity"));
        four.findViewById(R.id.btnGotit).performClick();
        // Tapping Got it records the slide status as "displayed" before the login screen starts.
        assertEquals("displayed", new PreferencesStore(four).getSlideStatus());
        Activity login = AppHarness.next(four);
        assertEquals(LoginActivity.class, login.getClass());

        // The one-screen slides, from the login screen's document link.
        login.findViewById(R.id.btnDocument).performClick();
        Activity slides = AppHarness.next(login);
        View left = slides.findViewById(R.id.btnLeftArrow);
        View gotIt = slides.findViewById(R.id.btnGotit);
        View image = slides.findViewById(R.id.imageview);
        // On the first page there is nothing to go back to, so the left arrow is hidden.
        assertEquals(View.GONE, left.getVisibility());
        slides.findViewById(R.id.btnRightArrow).performClick();
        assertEquals(View.VISIBLE, left.getVisibility());
        // The right arrow, this leftward swipe and continue each move one page on. After the third
        // move the last page shows Got it and hides Skip.
        swipe(image, -300);
        slides.findViewById(R.id.btncontinue).performClick();
        assertEquals(View.VISIBLE, gotIt.getVisibility());
        assertEquals(View.GONE, slides.findViewById(R.id.btnSkip).getVisibility());
        // The rightward swipe and the two left-arrow taps go back three pages to the first page,
        // where the left arrow is hidden again.
        swipe(image, 300);
        assertEquals(View.GONE, gotIt.getVisibility());
        left.performClick();
        left.performClick();
        assertEquals(View.GONE, left.getVisibility());
        slides.findViewById(R.id.btnSkip).performClick();
        assertTrue(LoginActivityTest.started(slides, ".LoginActivity"));
    }

    /**
     * Sends down, move and up events 20 ms apart along the line y = 300, starting at x = 400. With
     * dx = -300 the finger goes 400 → 250 → 100, which is a leftward drag. All three events share
     * the down time t, so they form one gesture.
     */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400 + dx / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400 + dx, 300, 0));
    }
}
