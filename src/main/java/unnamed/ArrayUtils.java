/*
 * Array helpers for copying an index range into another array or a new array.
 */
package unnamed;

import java.util.Arrays;

public abstract class ArrayUtils extends BaseArrays {
    public static void copyRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        // Copies endIndex minus startIndex elements; startIndex 2 and endIndex 5 copy three
        // elements.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static Object[] subArray(Object[] array, int fromIndex, int toIndex) {
        int size = array.length;
        if (toIndex > size) {
            // Gives a clearer message for an end index past the array; Arrays.copyOfRange still
            // checks fromIndex itself.
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
        array = Arrays.copyOfRange(array, fromIndex, toIndex);
        return array;
    }
}
