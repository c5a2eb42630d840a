/*
 * Checks that a SizedDrawable hands back the very drawable it wraps and reports the width and
 * height given to its constructor as its intrinsic size.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SizedDrawableTest {

    @Test
    public void reportsTheGivenSizeNotTheWrappedOnes() {
        Drawable color = new ColorDrawable(Color.RED);
        // A ColorDrawable has no intrinsic size of its own (its getters return -1), so 24 and 48
        // can only come from the wrapper.
        SizedDrawable sized = new SizedDrawable(color, 24, 48);

        assertEquals(24, sized.getIntrinsicWidth());
        assertEquals(48, sized.getIntrinsicHeight());
        assertSame(color, sized.getWrappedDrawable());
    }
}
