/*
 * Checks that a thread made by NamedThreadFactory carries the given name and runs the task passed
 * in.
 */
package app.threading;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NamedThreadFactoryTest {

    @Test
    public void threadRunsTheTaskUnderTheGivenName() throws Exception {
        AtomicReference<String> ran = new AtomicReference<>();
        Thread thread = new NamedThreadFactory("sync")
                .newThread(() -> ran.set(Thread.currentThread().getName()));
        thread.start();
        // join waits for the task to finish, so the name recorded inside the thread is set before
        // the assertion reads it.
        thread.join();

        assertEquals("sync", ran.get());
    }
}
