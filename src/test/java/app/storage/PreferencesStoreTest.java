/*
 * Saves one full set of login details through PreferencesStore and reads them back as an array,
 * checking that each value lands at a fixed index that does not follow argument order.
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesStoreTest {

    @Test
    public void savedLoginIsReadBackInItsSlots() {
        PreferencesStore store = new PreferencesStore(RuntimeEnvironment.getApplication());
        store.saveLoginDetails("anna", "secret1", "Student", "Anna", "img.png", "42", "key",
                "site", "backup", "theme", "7", "student", "3", "555");

        // Arguments and slots differ: the fourth argument returns at index 0, the sixth at 2, the
        // eleventh at 7, the second at 10, the third at 11 and the thirteenth at 12.
        String[] login = store.getLoginDetails();
        assertEquals("Anna", login[0]);
        assertEquals("42", login[2]);
        assertEquals("7", login[7]);
        assertEquals("secret1", login[10]);
        assertEquals("Student", login[11]);
        assertEquals("3", login[12]);
    }
}
