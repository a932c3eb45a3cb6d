/*
 * Immutable pair of two nullable values with value equality, so it can serve as a map key when
 * both parts do.
 */
package kotlin.core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"ALL","unused"})
public final class Pair2<A, B> implements Serializable {

    private final A first;
    private final B second;

    public Pair2(A a, B b) {
        this.first = a;
        this.second = b;
    }

    public final A getFirst() {
        return first;
    }

    public final B getSecond() {
        return second;
    }

    // Same values as getFirst and getSecond, for positional unpacking.
    public final A component1() {
        return first;
    }

    public final B component2() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2<A, B> pair2 = (Pair2) obj;
        // Null-aware comparison: two null parts count as equal.
        if (!Intrinsics.areEqual(first, pair2.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(second, pair2.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A a = this.first;
        int i = 0;
        // Hash is 31 times the first part's hash plus the second's, with null counting as 0; for
        // example hashes 1 and 2 give 31 + 2 = 33.
        int iHashCode = (a == null ? 0 : a.hashCode()) * 31;
        B b = this.second;
        if (b != null) {
            i = b.hashCode();
        }
        return iHashCode + i;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Format is "(first, second)", with null parts printed as null.
        stringBuilder.append('(');
        stringBuilder.append(this.first);
        stringBuilder.append(", ");
        stringBuilder.append(this.second);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
