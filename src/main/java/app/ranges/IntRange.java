/*
 * Represents an inclusive int range with step 1, built on IntProgression. It overrides emptiness,
 * equality, hashing and text to ignore the fixed step, and it adds an inclusive contains check.
 */
package app.ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntRange extends IntProgression {

   public static final Companion Companion2 = new Companion(null);
   /**
    * (1, 0) has first greater than last, so this instance is empty.
    */
   private static final IntRange EMPTY = new IntRange(1, 0);

   public boolean equals(Object other) {
      if (other instanceof IntRange) {
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            // The step is always 1, so only the bounds are compared; any two empty ranges are
            // equal.
            if (this.getFirst() != ((IntRange)other).getFirst() || this.getLast() != ((IntRange)other).getLast()) {
               return false;
            }
         }

         return true;
      } else {
      return false;
      }
   }

   public int hashCode() {
      // Returns -1 for every empty range so that hashing agrees with equals.
      return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
   }

   public boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   public boolean contains(int value) {
      boolean result;
      // Both bounds are inclusive, so (1, 3) contains 1 and 3 but not 4.
      if (this.getFirst() <= value && value <= this.getLast()) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getFirst());
      builder.append("..");
      builder.append(this.getLast());
      return builder.toString();
   }

   public static final class Companion {

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
