package com.draletor.group.iris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.dashboard.AppConfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SchoolServer;

/**
 * For the start and the tests: the school server's stand-in on this machine with the app's server
 * address pointed at it, activities launched as Android launches them, and Robolectric's paused
 * main looper pumped while Volley's real network threads answer.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /** Starts the stand-in once per JVM and points the app's server address setting at it. */
    public static String server() {
        String url = System.getProperty("app.baseUrl");
        if (url == null) {
            try {
                url = SchoolServer.start(0, SchoolServer.DEFAULT_DATA).baseUrl();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("app.baseUrl", url);
        }
        AppConfig.baseUrl = url;
        return url;
    }

    /**
     * Points the app's server address at a server on this machine that refuses every request
     * (HTTP 403), adding each request's path to {@code paths}. {@link #server()} points it back.
     */
    public static HttpServer refusingServer(List<String> paths) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                paths.add(exchange.getRequestURI().getPath());
                byte[] body = "Forbidden".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(403, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            http.start();
            AppConfig.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            return http;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A test's first step: answers still on their way to the screens of the test before (Volley
     * delivers them on the shared main looper) arrive now, where they find those screens closed.
     */
    private static void dropLateAnswers() {
        try {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException | RuntimeException e) {
            // a closed screen's late answer
        }
    }

    /** Grants what the launcher asks for, as a user tapping "Allow" does. */
    public static void grantAll() {
        dropLateAnswers();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher icon: the manifest's MAIN/LAUNCHER activity, created, started and resumed. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * From the launcher icon to a home screen, as a user does on a first run: permissions granted,
     * the slides skipped, the login form filled and sent. Returns the screen that login opened.
     */
    public static Activity logIn(String user, String password) {
        return submitLogin(loginScreen(), user, password);
    }

    /** A first run from the launcher: permissions granted, the slides skipped, the login screen. */
    public static Activity loginScreen() {
        server();
        grantAll();
        Activity splash = launch();
        idleUntil(() -> peek(splash) != null, 3000);
        Activity slides = next(splash);
        slides.findViewById(R.id.btnSkip).performClick();
        return next(slides);
    }

    /** Fills the login screen's form, sends it, and returns the screen it opens (or null). */
    public static Activity submitLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        idleUntil(() -> peek(login) != null, 8000);
        return next(login);
    }

    /** Builds and shows the activity that an intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(1500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen that {@code from} opened last, started as Android would start it, or null. */
    public static Activity next(Activity from) {
        Intent intent = nextIntent(from);
        return intent == null ? null : start(intent);
    }

    /** The next intent that {@code from} (or the application) started, left in place for {@link #next}. */
    public static Intent peek(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The next intent that {@code from} (or the application) started, taken off the list. */
    public static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Runs the main looper, with its clock, until {@code done} holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return done.getAsBoolean();
    }

    /** Lets the server's answers arrive and the screen's delayed work run for a while. */
    public static void settle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** The texts a user sees on the screen, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim().replace('\n', ' ')).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
