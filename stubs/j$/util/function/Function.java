// Stand-in for the desugar runtime's j$.util.function.Function (not the real one).
package j$.util.function;

public interface Function<T, R> {
    R apply(T t);
}
