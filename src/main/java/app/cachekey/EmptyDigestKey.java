package app.cachekey;

import java.security.MessageDigest;

import digest.DigestContributor;

/** Key that adds nothing to the message digest. */
public final class EmptyDigestKey implements DigestContributor {
  private static final EmptyDigestKey instance = new EmptyDigestKey();

  private EmptyDigestKey() {}

  public static EmptyDigestKey getInstance() {
    return instance;
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // do nothing
  }
}
