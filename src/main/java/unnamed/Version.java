package unnamed;

import java.math.BigInteger;

public final class Version implements Comparable {
  public static final Version DEFAULT;

  public final int major;

  public final int minor;

  public final int patch;

  public final String preRelease;

  public final SafeLazy numericValue;

  static {
    new Version(0, 0, 0, "");
    DEFAULT = new Version(0, 1, 0, "");
    new Version(1, 0, 0, "");
  }

  /**
   * Order comes from the lazily computed numeric value. Equality ignores preRelease.
   */
  public int compareTo(Object other) {
    Version otherVersion = (Version) other;
    Object value = this.numericValue.getValue();
    BigInteger left = (BigInteger) value;
    value = otherVersion.numericValue.getValue();
    return left.compareTo((BigInteger) value);
  }

  public boolean equals(Object other) {
    if (other instanceof Version) {
      if (this.major == ((Version) other).major && this.minor == ((Version) other).minor && this.patch == ((Version) other).patch) {
        return true;
      }
    }

    return false;
  }

  public int hashCode() {
    // 527 is 17 * 31. For example, 1.2.3 hashes to (528 * 31 + 2) * 31 + 3 = 507473.
    int result = (527 + this.major) * 31 + this.minor;
    return result * 31 + this.patch;
  }

  public String toString() {
    String suffix;
    // A hyphen and the pre-release tag are appended only when the tag is not blank, giving forms
    // like "1.2.0-rc".
    if (!StringsKt.isBlank((CharSequence) this.preRelease)) {
      suffix = "-" + this.preRelease;
    } else {
      suffix = "";
    }

    return this.major + "." + this.minor + "." + this.patch + suffix;
  }

  public Version(int major, int minor, int patch, String preRelease) {
    super();
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.preRelease = preRelease;
    // Nothing is computed here. The numeric value is built on its first compareTo.
    LazyInitializer initializer = new LazyInitializer(1, this);
    this.numericValue = new SafeLazy(initializer);
  }
}
