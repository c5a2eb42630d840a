/*
 * Checks the accounts summary the administrator reaches from the expenses chart: amounts show with
 * a rupee sign, a zero amount shows as a dash, and the report and back buttons open the report
 * page and close the screen. A second test points the app at a server that refuses every request
 * and checks that the load stops after two calls and closes its progress dialog.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The accounts summary, opened from the administrator's expenses chart. */
@RunWith(RobolectricTestRunner.class)
public class Fee_details_StudentTest {

    @Test
    public void accountFiguresShowWithZeroAsADashAndTheReportOpens() {
        Activity home = AppHarness.logIn("admin", "admin123");
        home.findViewById(R.id.expensesChart).performClick();
        Activity accounts = AppHarness.next(home);
        assertEquals(Fee_details_Student.class, accounts.getClass());
        // The revenue text fills in only after the server answers, so it signals that the figures
        // are drawn.
        AppHarness.idleUntil(() -> !text(accounts, R.id.txtrevenu).isEmpty(), 5000);
        // The stand-in's payments: 1800 cash today, 1800 by bank 30 and 60 days back; expenses: 2500 today.
        assertEquals("₹ 1800", text(accounts, R.id.txtTodaycollection));
        assertEquals("₹ 2500", text(accounts, R.id.txttodayexpense));
        // On the 31st, 30 days back is the 1st of the same month, so that 1800 bank payment
        // counts; on any other day it falls in the month before and the figure is a dash.
        assertEquals(LocalDate.now().getDayOfMonth() == 31 ? "₹ 1800" : "-",
                text(accounts, R.id.txthandovermonhlybank));

        accounts.findViewById(R.id.btnViewReport).performClick();
        Intent report = AppHarness.nextIntent(accounts);
        assertEquals(MainActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("dayfeereport/account", report.getStringExtra("url"));
        accounts.findViewById(R.id.backbtn).performClick();
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void aRefusedLoadEndsAfterItsRetriesAndClosesTheDialog() {
        Activity home = AppHarness.logIn("admin", "admin123");
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer refusing = AppHarness.refusingServer(paths);
        try {
            AppHarness.start(new Intent(home, Fee_details_Student.class));
            // The latest dialog is the progress dialog shown while loading; it must close once the
            // calls stop.
            assertTrue(AppHarness.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
            // Two requests to the dashboard path are the first try plus one retry.
            assertEquals(2, Collections.frequency(paths, "/dashboarddata/userapi"));
        } finally {
            // stop(0) closes the refusing server at once, and server() points the base URL back so
            // later tests reach the normal server.
            refusing.stop(0);
            AppHarness.server();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
