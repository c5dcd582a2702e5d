/*
 * Orders Integer term indices by how far the length of each term's text, looked up through getTerm
 * with the stored key, lies from targetLength, so an ascending sort puts the nearest first. Both
 * mode branches compute the same result.
 */
package unnamed;

import java.util.Comparator;

public final class TextLengthComparator implements Comparator {

    public final byte mode;
    public final CourseCatalog catalog;
    public final String key;
    public final int targetLength;

    public TextLengthComparator(CourseCatalog catalog, String key, int targetLength, byte mode) {
        this.mode = mode;
        this.catalog = catalog;
        this.key = key;
        this.targetLength = targetLength;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.mode){
            case 0:
                // With targetLength 5, texts of length 3 and 8 give distances 2 and 3, so the
                // first sorts earlier; equal distances return 0.
                return Integer.compare(Math.abs(this.catalog.getTerm(key, ((Integer)o1).intValue()).optString("text").length() - this.targetLength),
                        Math.abs(this.catalog.getTerm(key, ((Integer)o2).intValue()).optString("text").length() - this.targetLength));
            default:
                return Integer.compare(Math.abs(this.catalog.getTerm(key, ((Integer)o1).intValue()).optString("text").length() - this.targetLength),
                        Math.abs(this.catalog.getTerm(key, ((Integer)o2).intValue()).optString("text").length() - this.targetLength));
        }
    }

}
