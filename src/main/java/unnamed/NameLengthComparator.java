/*
 * Orders strings by how far their length is from the target's length, nearest first; equal
 * distances compare as equal.
 */
package unnamed;

import java.util.Comparator;

public final class NameLengthComparator implements Comparator {

    public final String target;

    public NameLengthComparator(String target) {
        super();
        this.target = target;
    }

    @Override
    public int compare(Object a, Object b) {
        String strA = (String) a;
        String strB = (String) b;
        int lenA = strA.length();
        int lenB = strB.length();
        int targetLen = this.target.length();
        int diffA = Math.abs(lenA - targetLen);
        int diffB = Math.abs(lenB - targetLen);
        // Example with target "cat" (3): "dog" scores 0 and "horse" and "a" both score 2, so "dog"
        // sorts first and the other two tie.
        return Integer.compare(diffA, diffB);
    }
}
