package com.draletor.group.iris;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the school server's stand-in on this machine, then the app from its
 * launcher icon, walked on as a user does: permissions granted, the slides of a first run, the
 * login screen, and each kind of account logged in to its home screen. Prints each screen.
 * Not a test (surefire's default includes leave it out); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void walk() {
        System.out.println("school server stand-in: " + AppHarness.server());
        AppHarness.grantAll();
        Activity screen = show(AppHarness.launch());
        screen = show(next(screen, 3000));
        screen.findViewById(R.id.btnSkip).performClick();
        Activity login = show(next(screen, 500));
        logIn(login, "admin", "admin123");
        logIn(show(AppHarness.start(new android.content.Intent(login, LoginActivity.class))), "ravi.gfa", "teach123");
        logIn(show(AppHarness.start(new android.content.Intent(login, LoginActivity.class))), "meera.gfa", "study123");
        System.out.println("done");
    }

    private static void logIn(Activity login, String user, String password) {
        System.out.println("-- logging in as " + user);
        show(AppHarness.submitLogin(login, user, password));
    }

    private static Activity next(Activity from, long millis) {
        AppHarness.idleUntil(() -> AppHarness.peek(from) != null, millis);
        return AppHarness.next(from);
    }

    private static Activity show(Activity screen) {
        if (screen == null) {
            System.out.println("== (no new screen)");
            return null;
        }
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppHarness.texts(screen));
        return screen;
    }
}
