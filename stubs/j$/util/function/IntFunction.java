// Stand-in for the desugar runtime's j$.util.function.IntFunction (not the real one).
package j$.util.function;

public interface IntFunction<R> {
    R apply(int value);
}
