// Stand-in for the desugar runtime's j$.util.stream.Node$_CC (not the real one).
package j$.util.stream;

public final class Node$_CC {
    public static LongBuilder longBuilder(long exactSize) {
        return new LongBuilder(exactSize);
    }

    /** Takes exactly as many longs as its array holds; count() is how many it has taken. */
    public static final class LongBuilder implements Node$OfLong {
        final long[] array;
        private int count;

        LongBuilder(long exactSize) {
            array = new long[Math.toIntExact(exactSize)];
        }

        public void accept(long value) {
            array[count++] = value;
        }

        public long count() {
            return count;
        }
    }
}
