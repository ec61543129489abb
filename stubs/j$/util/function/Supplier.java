// Stand-in for the desugar runtime's j$.util.function.Supplier (not the real one).
package j$.util.function;

public interface Supplier<T> {
    T get();
}
