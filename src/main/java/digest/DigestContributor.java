package digest;

import java.security.MessageDigest;

/**
 * Part of a cache key: adds the bytes that identify it to a message digest. Contributors that are
 * equal add the same bytes, so implementations define equals and hashCode by value.
 */
public interface DigestContributor {

    void updateDigest(MessageDigest messageDigest);
}
