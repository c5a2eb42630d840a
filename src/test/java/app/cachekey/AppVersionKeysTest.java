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

import digest.DigestContributor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppVersionKeysTest {

    @Test
    public void packageKeyDigestsItsVersionCodeAndEmptyKeyNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String versionCode = String.valueOf(
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);

        DigestContributor key = AppVersionKeys.getCacheKey(app);
        assertSame(key, AppVersionKeys.getCacheKey(app));
        assertEquals(new VersionDigest(versionCode), key);

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDigest(digest);
        EmptyDigestKey.getInstance().updateDigest(digest);
        assertArrayEquals(MessageDigest.getInstance("SHA-256")
                .digest(versionCode.getBytes(StandardCharsets.UTF_8)), digest.digest());
    }
}
