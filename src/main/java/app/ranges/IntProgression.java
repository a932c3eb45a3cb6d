/*
 * Models an arithmetic sequence of ints from first to last by a non-zero step, with last
 * normalised to the final value the step actually reaches. IntProgressionIterator walks the
 * values, and the Companion gives a factory for creating instances. Empty progressions compare
 * equal and share a hash code of -1.
 */
package app.ranges;

import kotlin.collections.IntIterator;
import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class IntProgression implements Iterable<Integer> {

   public static final Companion Companion = new Companion (null);
   private final int first;
   private final int last;
   private final int step;

   public IntProgression(int start, int endInclusive, int step) {
      super();
      if (step == 0) {
         throw (new IllegalArgumentException("Step must be non-zero."));
      } else if (step == Integer.MIN_VALUE) {
         // Rejected because toString negates the step, and negating Integer.MIN_VALUE overflows.
         throw (new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation."));
      } else {
         this.first = start;
         // Normalises last to the final value reached, for example (1, 10, 4) yields 1, 5, 9 and
         // stores 9.
         this.last = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
         this.step = step;
      }
   }

   public boolean equals(Object other) {
      if (other instanceof IntProgression) {
         // Two empty progressions are equal regardless of their fields; otherwise all three fields
         // must match.
         if (!this.isEmpty() || !((IntProgression)other).isEmpty()) {
            if (this.first != ((IntProgression)other).first || this.last != ((IntProgression)other).last || this.step != ((IntProgression)other).step) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public final int getFirst() {
      return this.first;
   }

   public final int getLast() {
      return this.last;
   }

   public final int getStep() {
      return this.step;
   }

   public int hashCode() {
      // Returns -1 for every empty progression so the hash code agrees with equals.
      return this.isEmpty() ? -1 : (this.first * 31 + this.last) * 31 + this.step;
   }

   public boolean isEmpty() {
      // Empty when first lies beyond last in the step's direction, for example (5, 1, 1).
      return this.step > 0 ? this.first > this.last : this.first < this.last;
   }

   public IntIterator iterator() {
      return new IntProgressionIterator(this.first, this.last, this.step);
   }

   public String toString() {
      String result;
      StringBuilder builder;
      if (this.step > 0) {
         builder = new StringBuilder();
         builder.append(this.first);
         builder.append("..");
         builder.append(this.last);
         builder.append(" step ");
         result = builder.append(this.step).toString();
      } else {
         builder = new StringBuilder();
         builder.append(this.first);
         builder.append(" downTo ");
         builder.append(this.last);
         builder.append(" step ");
         // A negative step is printed as positive after "downTo", so (10, 1, -2) prints "10 downTo
         // 2 step 2".
         result = builder.append(-this.step).toString();
      }

      return result;
   }

   public static final class Companion {

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final IntProgression of(int start, int endInclusive, int step) {
         return new IntProgression(start, endInclusive, step);
      }
   }
}
