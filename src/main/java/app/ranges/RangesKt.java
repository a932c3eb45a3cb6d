/*
 * Provides static min and max helpers for ints and longs, plus a descending progression factory.
 */
package app.ranges;

class RangesKt extends ProgressionBase {



   public static int maxInt(int x, int y) {
      return x < y ? y : x;
   }

   public static long maxLong(long x, long y) {
      return x < y ? y : x;
   }

   public static int minInt(int x, int y) {
      return x > y ? y : x;
   }

   public static long minLong(long x, long y) {
      return x > y ? y : x;
   }



   public static IntProgression downTo(int from, int to) {
      // A step of -1 makes downTo(3, 1) yield 3, 2, 1; when from is less than to, the result is
      // empty.
      return IntProgression.Companion.of(from, to, -1);
   }

}
