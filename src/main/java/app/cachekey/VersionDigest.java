package app.cachekey;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import digest.DigestContributor;

/** Cache key made of a version string: equal by value, it puts the string's UTF-8 bytes into the digest. */
public final class VersionDigest implements DigestContributor {

  private final String version;

  public VersionDigest(String version) {
    this.version = version;
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    messageDigest.update(version.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof VersionDigest && version.equals(((VersionDigest) other).version);
  }

  @Override
  public int hashCode() {
    return version.hashCode();
  }
}
