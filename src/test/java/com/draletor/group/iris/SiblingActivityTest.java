/*
 * Tests that picking a linked account on the accounts screen logs in as that account, opens its
 * home, and finishes both the accounts screen and the home it came from.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiblingActivityTest {

    @Test
    public void aLinkedAccountLogsInAndOpensItsHomeWithTheBackStackCleared() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        // On the teacher's home, this button opens the linked accounts list.
        home.findViewById(R.id.btnHome).performClick();
        Activity accounts = AppHarness.next(home);
        View row = ((RecyclerView) accounts.findViewById(R.id.accountList)).getChildAt(0);
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        row.findViewById(R.id.btnLogin).performClick();
        // Logging in goes over the network, so the test waits up to 8000 ms for a started
        // activity.
        AppHarness.idleUntil(() -> AppHarness.peek(accounts) != null, 8000);
        assertTrue(LoginActivityTest.started(accounts, ".Teacher_HomeActivity"));
        assertTrue(accounts.isFinishing());
        // The old home finishing as well shows the back stack was cleared.
        assertTrue(home.isFinishing());
    }
}
