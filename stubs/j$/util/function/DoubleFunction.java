// Stand-in for the desugar runtime's j$.util.function.DoubleFunction (not the real one).
package j$.util.function;

public interface DoubleFunction<R> {
    R apply(double value);
}
