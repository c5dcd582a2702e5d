/*
 * Value object recording whether an update is immediate: type 0 gives false and any other type
 * gives true.
 */
package unnamed;

public final class AppUpdateOptions {

  public final boolean immediate;

  public AppUpdateOptions(int appUpdateType) {
    super();
    boolean isImmediate;
    if (appUpdateType != 0) {
      isImmediate = true;
    } else {
      isImmediate = false;
    }
      this.immediate = isImmediate;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (other instanceof AppUpdateOptions) {
      AppUpdateOptions opts = (AppUpdateOptions) other;
      if (this.immediate == opts.immediate) return true;
    }
    return false;
}

@Override
public int hashCode() {
    // Depends only on immediate, matching equals, so equal options share a hash.
    return ((immediate ? 1 : 0) ^ 0xf4243) * 1000003 ^ 0x4d5;
}

@Override
public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("AppUpdateOptions{appUpdateType=");
    // Prints the flag back as 0 or 1, so type 5 shows appUpdateType=1.
    sb.append(immediate ? 1 : 0);
    sb.append(", allowAssetPackDeletion=");
    sb.append(false);
    sb.append("}");
    return sb.toString();
}
}
