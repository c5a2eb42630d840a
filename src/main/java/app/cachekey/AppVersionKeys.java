/*
 * Builds a Glide cache Key from the installed app's versionCode and keeps one per package name in
 * a static concurrent map, so cached entries signed with it stop matching after a version change.
 * getCacheKey checks the map and calls createCacheKey only on a miss.
 */
package app.cachekey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;

public abstract class AppVersionKeys {
  private static final ConcurrentHashMap<String, Key> keyCache =
      new ConcurrentHashMap<>();

  public static Key getCacheKey(Context context) {
    final String packageName = context.getPackageName();
    Key key = keyCache.get(packageName);
    if (key == null) {
      key = createCacheKey(context);

      // Two threads can both miss and build a key; putIfAbsent keeps whichever was stored first,
      // and the other caller adopts it, so all callers share one instance per package.
      final Key previous = keyCache.putIfAbsent(packageName, key);
      if (previous != null) {
        key = previous;
      }
    }
    return key;
  }

  private static Key createCacheKey(Context context) {
    PackageInfo packageInfo;
    try {
      PackageManager packageManager = context.getPackageManager();
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0 /*flags*/);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      packageInfo = null;
    }

    // Without package info a random key is used, so nothing is shared across runs.
    final String versionCode;
    if (packageInfo != null) {
      // A versionCode of 12 gives the key "12"; installing version 13 gives a different key.
      versionCode = String.valueOf(packageInfo.versionCode);
    } else {
      versionCode = UUID.randomUUID().toString();
    }
    return new ObjectKey(versionCode);
  }
}
