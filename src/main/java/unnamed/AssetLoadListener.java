/*
 * Receives the outcome of a baseline profile install: a notice that the profile asset is
 * compressed, and result codes with an extra value (see UiStrings.installBaselineProfile).
 */
package unnamed;

public interface AssetLoadListener {
    void onCompressedAsset();

    void report(int code, Object extra);
}
