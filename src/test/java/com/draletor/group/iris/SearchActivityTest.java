/*
 * Tests that the search box filters the menu list only once three characters are typed, without
 * regard to case. Picking an entry starts the screen for that entry's path: the web screen with a
 * "url" extra for most entries, or a native screen for entries that have one.
 */
package com.draletor.group.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.draletor.group.iris.attendance.AttendanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu search, opened from the administrator's and the teacher's home. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void theMenuIsSearchedFromThreeCharactersAndTheChosenEntryOpensItsPath() {
        Activity home = AppHarness.logIn("admin", "admin123");
        home.findViewById(R.id.btnSearch).performClick();
        // The cast gives access to titles, the list of entries the adapter currently shows.
        SearchActivity search = (SearchActivity) AppHarness.next(home);
        ListView list = search.findViewById(R.id.listView);
        // This is the full count before any query, kept for comparison.
        int all = list.getAdapter().getCount();
        EditText query = search.findViewById(R.id.searchView);
        // Two characters leave the list unfiltered.
        query.setText("Bo");
        assertEquals(all, list.getAdapter().getCount());
        // The uppercase query still matches the titles, which are compared in lower case.
        query.setText("BOOK");
        assertTrue(list.getAdapter().getCount() < all);
        for (Object title : search.titles) {
            assertTrue(title.toString(), title.toString().toLowerCase().contains("book"));
        }
        // The index in the filtered titles is used as both position and id for the click.
        int issue = search.titles.indexOf("Issue Book");
        list.performItemClick(null, issue, issue);
        Intent opened = AppHarness.nextIntent(search);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("issuebook/library", opened.getStringExtra("url"));
        // After opening an entry, the search screen finishes.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aTeachersEntryWithItsOwnScreenOpensThatScreen() {
        Activity home = AppHarness.logIn("ravi.gfa", "teach123");
        home.findViewById(R.id.btnSearch).performClick();
        SearchActivity search = (SearchActivity) AppHarness.next(home);
        ((EditText) search.findViewById(R.id.searchView)).setText("attendance");
        // For a teacher, this entry opens its own activity instead of the web screen.
        int entry = search.titles.indexOf("View Attendance");
        ((ListView) search.findViewById(R.id.listView)).performItemClick(null, entry, entry);
        assertEquals(AttendanceActivity.class.getName(), AppHarness.nextIntent(search).getComponent().getClassName());
    }
}
