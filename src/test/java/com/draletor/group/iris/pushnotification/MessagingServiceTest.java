/*
 * Tests the app's FCM messaging service on a logged-in student's device. Data pushes of several
 * kinds arrive, and the test checks which notifications are shown, which screen a tapped one
 * opens, and what lands in the notice database. It also checks that a fresh token is stored as
 * unregistered, and that the token generator keeps the stored token when Firebase refuses it.
 * Notifications are read back by title from Robolectric's NotificationManager shadow through the
 * opens helper, and each push is built by push the way the server's data message carries it.
 */
package com.draletor.group.iris.pushnotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import app.dashboard.AppConfig;
import app.storage.NoticeDatabase;
import app.storage.PreferencesStore;

import com.draletor.group.iris.AppHarness;
import com.draletor.group.iris.NewHomeworkActivity;
import com.draletor.group.iris.NewNoticeActivity;
import com.draletor.group.iris.SplashScreen;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    @Test
    public void pushOfEachKindIsStoredAndShownOpeningItsScreen() {
        // Logging in first sets AppConfig.userId, so notifications open their own screens; the
        // last step clears that user to check the launcher case.
        Activity home = AppHarness.logIn("meera.gfa", "study123");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();

        service.onMessageReceived(push("91", "Maths homework", "homework"));
        Activity homework = AppHarness.start(opens("Maths homework"));
        assertEquals(NewHomeworkActivity.class, homework.getClass());
        assertTrue(AppHarness.idleUntil(() -> AppHarness.texts(homework).contains("Fractions worksheet"), 5000));
        service.onMessageReceived(push("92", "Holiday on Friday", "notice"));
        assertEquals(NewNoticeActivity.class.getName(), opens("Holiday on Friday").getComponent().getClassName());
        // A fees push posts no notification, so opens returns null, yet the row still counts among
        // the stored notices below.
        service.onMessageReceived(push("93", "Fee received", "fees"));
        assertNull(opens("Fee received"));   // stored only
        // Id 91 again: the pushes carry ids 91, 92, 93 and 91, and the database is expected to
        // hold 3 rows with the newer title, so a repeated id replaces its row.
        service.onMessageReceived(push("91", "Maths homework, pages 4-5", "homework"));

        Cursor stored = new NoticeDatabase(home).getAllNotices();
        assertEquals(3, stored.getCount());
        Cursor first = new NoticeDatabase(home).getNotice("91");
        assertTrue(first.moveToFirst());
        // Column 1 of a stored notice is its title.
        assertEquals("Maths homework, pages 4-5", first.getString(1));

        // The user is saved here and put back in finally, because AppConfig.userId is static and a
        // blank user would reach later tests.
        String user = AppConfig.userId;
        AppConfig.userId = "";   // no one logged in: the notification opens the launcher
        try {
            service.onMessageReceived(push("94", "New notice", "notice"));
            assertEquals(SplashScreen.class.getName(), opens("New notice").getComponent().getClassName());
        } finally {
            AppConfig.userId = user;
        }
    }

    @Test
    public void newTokenIsSavedAsUnregistered() {
        // getTokenDevice returns the token and its registered flag; a new token starts as "false"
        // until sent to the server.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("token-1");
        assertArrayEquals(new String[] {"token-1", "false"},
                new PreferencesStore(RuntimeEnvironment.getApplication()).getTokenDevice());
    }

    @Test
    public void tokenGeneratorReachesItsFailureBranchWhenFirebaseCannotAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) {
            // An API key Firebase refuses: the token request fails here without leaving the machine.
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setApiKey("no-key").setProjectId("none").setGcmSenderId("1").build());
        }
        // A registered token is stored first, so the last assertion can show that the failed
        // generation left it untouched.
        new PreferencesStore(app).saveTokenDevice("token-0", "true");
        Robolectric.buildService(TokenGenerator.class).create().get().onNewToken("token-1");
        // The generator reports failure only in this log tag, and asynchronously, so the main
        // looper is pumped for up to 5 s until the line appears.
        assertTrue(AppHarness.idleUntil(() -> ShadowLog.getLogsForTag("MyFirebaseIIDService").stream()
                .anyMatch(log -> log.msg.startsWith("Fail to generate new token")), 5000));
        assertArrayEquals(new String[] {"token-0", "true"}, new PreferencesStore(app).getTokenDevice());
    }

    /** A data message as the school's server sends it through FCM. */
    private static RemoteMessage push(String id, String title, String type) {
        Bundle data = new Bundle();
        // The whole payload is one JSON string under "data"; type picks the screen the
        // notification opens, and id keys the stored row.
        data.putString("data", "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"message\":\"See the app\",\"type\":\""
                + type + "\"}");
        return new RemoteMessage(data);
    }

    /** The intent that the notification titled {@code title} starts when tapped, or null if none is shown. */
    private static Intent opens(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification whose title text equals the given one wins; String.valueOf turns
        // a missing title into "null".
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                // The saved intent is the one the content PendingIntent would start.
                return shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        return null;
    }
}
