package util.sparse;

/**
 * Maps int keys to objects using sorted parallel arrays. Deleted slots are
 * marked and compacted lazily.
 */
public class SparseMap<E> implements Cloneable {
    /**
     * Marker stored in mValues for a removed mapping. The key stays in place until gc() compacts
     * both arrays.
     */
    private static final Object DELETED = new Object();
    /**
     * While true, slots below mSize may hold DELETED, so mSize can exceed the live count and
     * index-based reads must compact first.
     */
    private boolean mGarbage = false;

    /**
     * Keys in 0..mSize-1 are strictly ascending, and mValues[i] belongs to mKeys[i]. Binary search
     * depends on this order.
     */
    private int[] mKeys;
    private Object[] mValues;
    private int mSize;

    /**
     * Creates a new SparseMap containing no mappings.
     */
    public SparseMap() {
        this(10);
    }

    /**
     * Fast path for a key larger than every stored key: it is written at the end with no search or
     * shift. Any other key goes through put, so order is kept.
     */
    public void append(int key, E value) {
        if (mSize != 0 && key <= mKeys[mSize - 1]) {
            put(key, value);
            return;
        }

        // Compacting first may free slots at the end and avoid growing the arrays.
        if (mGarbage && mSize >= mKeys.length) {
            gc();
        }

        int pos = mSize;
        if (pos >= mKeys.length) {
            int n = ArrayUtils.idealCapacity(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            // The whole old arrays are copied, though only entries below mSize matter.
            System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
            System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

            mKeys = nkeys;
            mValues = nvalues;
        }

        mKeys[pos] = key;
        mValues[pos] = value;
        mSize = pos + 1;
    }

    /**
     * Removes all key-value mappings from this SparseMap.
     */
    public void clear() {
        int n = mSize;
        Object[] values = mValues;

        // Values are nulled so the map holds no references to them. Stale keys need no clearing
        // because mSize bounds every read, and capacity is kept.
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        mSize = 0;
        mGarbage = false;
    }

    /**
     * Creates a shallow copy of this SparseMap. The contained
     * objects are not copied.
     *
     * @return a shallow copy of this SparseMap
     */
    @Override
    public SparseMap<E> clone() {
        SparseMap<E> clone = null;
        try {
            clone = (SparseMap<E>) super.clone();
            // The arrays are copied so puts on either map don't disturb the other, but the values
            // themselves are shared. mSize, mGarbage and any DELETED markers carry over as they
            // are.
            clone.mKeys = mKeys.clone();
            clone.mValues = mValues.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return getOrDefault(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E getOrDefault(int key, E valueIfKeyNotFound) {
        int i = ArrayUtils.binarySearch(mKeys, mSize, key);

        // A DELETED slot still has its key, so a search hit there counts as absent.
        if (i < 0 || mValues[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) mValues[i];
        }
    }

    /**
     * Creates a new SparseMap containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * map will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseMap(int initialCapacity) {
        // Zero capacity shares the empty arrays, and the first insert then allocates.
        if (initialCapacity == 0) {
            mKeys = ArrayUtils.EMPTY_INTS;
            mValues = ArrayUtils.EMPTY_OBJECTS;
        } else {
            // The request is rounded through ArrayUtils.idealCapacity, so the real capacity may
            // differ from it.
            initialCapacity = ArrayUtils.idealCapacity(initialCapacity);
            mKeys = new int[initialCapacity];
            mValues = new Object[initialCapacity];
        }
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseMap stores.
     *
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public int keyAt(int index) {
        // Compacts first so index counts only live mappings, never DELETED slots.
        if (mGarbage) {
            gc();
        }

        return mKeys[index];
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        // A negative result is the bitwise complement of the insertion point.
        int i = ArrayUtils.binarySearch(mKeys, mSize, key);

        if (i >= 0) {
            mValues[i] = value;
        } else {
            i = ~i;

            // Reusing a DELETED slot at the insertion point keeps order, since its key is above
            // the new key and the one before it is below. Example: keys [2, 5, 9] with 5 deleted;
            // put(4) writes into slot 1 with no shift.
            if (i < mSize && mValues[i] == DELETED) {
                mKeys[i] = key;
                mValues[i] = value;
                return;
            }

            if (mGarbage && mSize >= mKeys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearch(mKeys, mSize, key);
            }

            int n;
            if (mSize >= mKeys.length) {
                n = ArrayUtils.idealCapacity(mSize + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
                System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

                mKeys = nkeys;
                mValues = nvalues;
            }

            // Shifts the tail right by one to open slot i. This is skipped when inserting at the
            // end.
            if (mSize - i != 0) {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }

            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseMap
     * currently stores.
     */
    public int size() {
        // Same compaction as keyAt, so the count excludes DELETED slots.
        if (mGarbage) {
            gc();
        }

        return mSize;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseMap stores.
     *
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    public E valueAt(int index) {
        if (mGarbage) {
            gc();
        }

        return (E) mValues[index];
    }

    /**
     * Moves live entries down over DELETED slots, keeping their order. Example: keys [1, 3, 5]
     * with values [a, DELETED, c] become [1, 5] and [a, c], with mSize 2.
     */
    private void gc() {
        int n = mSize;
        int o = 0;
        int[] keys = mKeys;
        Object[] values = mValues;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clearing the vacated slot leaves no second reference to the moved value.
                    values[i] = null;
                }

                o++;
            }
        }

        mGarbage = false;
        mSize = o;
    }

    /**
     * Provides a meaningful {@link String} representation.
     *
     * @return a {@code String} describing this map.
     */
    @Override
    public String toString() {
        int size = size();
        if (size <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i<size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            E value = valueAt(i);
            // A map that holds itself is printed as a label, so toString does not recurse forever.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
