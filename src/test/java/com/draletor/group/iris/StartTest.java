/*
 * Checks where the launcher sends the user. On a first run the splash opens slide one, and Skip
 * goes to the login screen. With a saved login, a new launch goes straight to the home screen for
 * that account's kind: admin, teacher or student. assertRestored relaunches the splash and follows
 * the screen it starts.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.draletor.group.iris.SliderActivity.SlideOneActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesThroughTheSlidesToTheLoginScreen() {
        AppHarness.server();
        AppHarness.grantAll();
        Activity splash = AppHarness.launch();
        AppHarness.idleUntil(() -> AppHarness.peek(splash) != null, 3000);
        Activity slides = AppHarness.next(splash);
        assertEquals(SlideOneActivty.class, slides.getClass());
        slides.findViewById(R.id.btnSkip).performClick();
        assertEquals(LoginActivity.class, AppHarness.next(slides).getClass());
    }

    @Test
    public void savedLoginOfEachKindOpensItsHomeFromTheLauncher() {
        // Logging in as admin saves that login; assertRestored then checks that a new launch
        // restores it.
        Activity home = AppHarness.logIn("admin", "admin123");
        assertEquals(Admin_HomeActivity.class, home.getClass());
        assertRestored(Admin_HomeActivity.class);
        // Each credential pair is matched by index with the home class in homes.
        String[][] others = {{"ravi.gfa", "teach123"}, {"meera.gfa", "study123"}};
        Class<?>[] homes = {Teacher_HomeActivity.class, Student_HomeActivity.class};
        for (int i = 0; i < others.length; i++) {
            // Each further login is made from the login screen opened over the previous home. Its
            // saved login replaces the one before it.
            Activity login = AppHarness.start(new Intent(home, LoginActivity.class));
            assertEquals(homes[i], AppHarness.submitLogin(login, others[i][0], others[i][1]).getClass());
            assertRestored(homes[i]);
        }
    }

    /**
     * Launches the splash again, waits up to 3000 ms for it to start a screen, and expects that
     * screen to be the given home class.
     */
    private static void assertRestored(Class<?> home) {
        Activity splash = AppHarness.launch();
        AppHarness.idleUntil(() -> AppHarness.peek(splash) != null, 3000);
        assertEquals(home, AppHarness.next(splash).getClass());
    }
}
