/*
 * Iterates the values of a progression whose last element has already been normalised to a
 * reachable value. It stops on reaching that value exactly, rather than by comparing against a
 * bound.
 */
package app.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {

   private final int step;
   private boolean nextExists;
   private int next;
   private final int end;


   public IntProgressionIterator(int first, int last, int step) {
      super();
      this.step = step;
      this.end = last;
      boolean hasElements = true;
      if (step > 0) {
         if (first > last) {
            hasElements = false;
         }
      } else if (first < last) {
         hasElements = false;
      }

      this.nextExists = hasElements;
      int start = first;
      if (!this.nextExists) {
         // With no elements, next is set to end and nextExists to false, so the first nextInt
         // throws.
         start = last;
      }

      this.next = start;
   }

   public boolean hasNext() {
      return this.nextExists;
   }

   public int nextInt() {
      int value = this.next;
      // Reaching end clears the flag instead of adding the step; this avoids overflow when end is
      // near Integer.MAX_VALUE, and it relies on next landing exactly on end.
      if (value == this.end) {
         if (!this.nextExists) {
            throw (new NoSuchElementException());
         }

         this.nextExists = false;
      } else {
         this.next += this.step;
      }

      return value;
   }
}
