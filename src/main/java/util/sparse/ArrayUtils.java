package util.sparse;

/**
 * Array helpers for SparseMap: shared empty arrays, capacity rounding and a binary search over the
 * used part of a sorted key array.
 */
final class ArrayUtils {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private ArrayUtils() {
    }

    /**
     * Rounds an element count up so that the array of 4-byte slots fills an allocation of 2^n - 12
     * bytes.
     */
    static int idealCapacity(int need) {
        for (int shift = 4; shift < 32; shift++) {
            int bytes = (1 << shift) - 12;
            if (need * 4 <= bytes) {
                return bytes / 4;
            }
        }
        return need;
    }

    /**
     * Searches the first size entries of a sorted array. Returns the index of value, or the bitwise
     * complement of its insertion point when it is absent.
     */
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
