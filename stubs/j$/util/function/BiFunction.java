// Stand-in for the desugar runtime's j$.util.function.BiFunction (not the real one).
package j$.util.function;

public interface BiFunction<T, U, R> {
    R apply(T t, U u);
}
