/*
 * Under Robolectric, checks that AppVersionKeys.getCacheKey returns one reused key equal to an
 * ObjectKey of the package's versionCode. It also checks that EmptyDigestKey adds nothing to a
 * disk-cache digest.
 */
package app.cachekey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppVersionKeysTest {

    @Test
    public void packageKeyDigestsItsVersionCodeAndEmptyKeyNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String versionCode = String.valueOf(
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);

        Key key = AppVersionKeys.getCacheKey(app);
        // assertSame proves that the key is cached per app and not rebuilt on each call.
        assertSame(key, AppVersionKeys.getCacheKey(app));
        // The key wraps the versionCode as a decimal string.
        assertEquals(new ObjectKey(versionCode), key);

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        EmptyDigestKey.getInstance().updateDiskCacheKey(digest);
        // Both keys fed one digest, so matching the digest of the versionCode's UTF-8 bytes alone
        // shows that ObjectKey wrote exactly those bytes and EmptyDigestKey wrote none.
        assertArrayEquals(MessageDigest.getInstance("SHA-256")
                .digest(versionCode.getBytes(StandardCharsets.UTF_8)), digest.digest());
    }
}
