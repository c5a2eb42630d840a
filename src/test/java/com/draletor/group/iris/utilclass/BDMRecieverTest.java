package com.draletor.group.iris.utilclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.storage.PreferencesStore;

import com.draletor.group.iris.AppHarness;
import com.draletor.group.iris.SplashScreen;
import com.draletor.group.iris.Student_HomeActivity;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BDMRecieverTest {

    @Test
    public void idsWipeTheStoredLoginLogInAgainAndStartTheLauncher() {
        AppHarness.logIn("admin", "admin123");
        Application app = RuntimeEnvironment.getApplication();
        // Intents left by the earlier login are drained, so the peeks below see only what the
        // receiver starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the login left
        }
        PreferencesStore store = new PreferencesStore(app);

        new BDMReciever().onReceive(app, ids("99"));   // the server knows no such student
        AppHarness.settle(1500);
        // Index 0 of the stored login details holds the user's name; empty means the login was
        // wiped.
        assertEquals("", store.getLoginDetails()[0]);
        assertNull(shadowOf(app).peekNextStartedActivity());

        new BDMReciever().onReceive(app, ids("3"));
        // The login answer comes on Volley's threads and is delivered on the main looper, so the
        // looper is pumped until the launcher intent shows up.
        assertTrue(AppHarness.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        assertEquals("Meera Shah", store.getLoginDetails()[0]);
        Activity splash = AppHarness.start(launcher);
        AppHarness.idleUntil(() -> AppHarness.peek(splash) != null, 3000);
        // With the login stored, the splash screen skips the slides and login and opens the
        // student home.
        assertEquals(Student_HomeActivity.class, AppHarness.next(splash).getClass());
    }

    @Test
    public void aRefusedLoginGivesUpAfterItsRetryAndSaysSo() {
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer refusing = AppHarness.refusingServer(paths);
        try {
            new BDMReciever().onReceive(RuntimeEnvironment.getApplication(), ids("3"));
            assertTrue(AppHarness.idleUntil(() -> "Your internet is slow or not connected!!"
                    .equals(ShadowToast.getTextOfLatestToast()), 5000));
            // Two requests reached the refusing server: the first try and its one retry.
            assertEquals(2, paths.size());
        } finally {
            refusing.stop(0);
            AppHarness.server();
        }
    }

    /** The extras the sender puts on its broadcast. */
    private static Intent ids(String userId) {
        return new Intent().putExtra("userID", userId).putExtra("userType", "student").putExtra("clientID", "101")
                .putExtra("branchID", "1");
    }
}
