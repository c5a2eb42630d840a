package app.cachekey;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/** Key that adds nothing to the message digest. */
public final class EmptyDigestKey implements Key {
  private static final EmptyDigestKey instance = new EmptyDigestKey();

  private EmptyDigestKey() {}

  public static EmptyDigestKey getInstance() {
    return instance;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // do nothing
  }
}
