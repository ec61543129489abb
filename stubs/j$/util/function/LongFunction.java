// Stand-in for the desugar runtime's j$.util.function.LongFunction (not the real one).
package j$.util.function;

public interface LongFunction<R> {
    R apply(long value);
}
