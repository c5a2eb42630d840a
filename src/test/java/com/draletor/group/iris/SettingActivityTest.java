/*
 * Tests for the administrator's settings menu. Each row opens the web screen at its own portal
 * path. Rows after the first two also finish the menu, and an office account sees only the rows
 * not limited to administrators and managers.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings menu, opened from the administrator's home. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenTheirPortalPages() {
        Activity home = AppHarness.logIn("admin", "admin123");
        home.findViewById(R.id.btnsetting).performClick();
        Activity settings = AppHarness.next(home);
        // The title shows the institute's name for the account that is logged in.
        assertEquals("Greenfield Academy", ((TextView) settings.findViewById(R.id.txttitle)).getText().toString());
        // rows[i] is paired with paths[i], so both arrays must keep the same order and length.
        int[] rows = {R.id.devicesetting, R.id.btnHome, R.id.documentsetting, R.id.profileseating,
                R.id.permissionseting, R.id.smssetting, R.id.systemsetting};
        // The home row's path is empty, which opens the web screen's start page.
        String[] paths = {"biodevices/session", "", "documentsetting/setting", "profile/setting",
                "viewmodules/permission", "smssetting/setting", "systemsetting/setting"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = AppHarness.nextIntent(settings);
            assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(paths[i], page.getStringExtra("url"));
            // Device and home leave the menu open; the other rows close it.
            assertEquals(i > 1, settings.isFinishing());
        }
    }

    @Test
    public void smsDocumentAndPermissionRowsAreForAdministratorsAndManagersOnly() {
        // This account is neither an administrator nor a manager.
        Activity home = AppHarness.logIn("neha.office", "office123");
        home.findViewById(R.id.btnsetting).performClick();
        Activity settings = AppHarness.next(home);
        // These rows are hidden with GONE, not INVISIBLE, so they take no space.
        for (int row : new int[] {R.id.smssetting, R.id.documentsetting, R.id.permissionseting}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        for (int row : new int[] {R.id.profileseating, R.id.systemsetting, R.id.devicesetting}) {
            assertEquals(View.VISIBLE, settings.findViewById(row).getVisibility());
        }
    }
}
