// Stand-in for the desugar runtime's j$.util.function.BinaryOperator (not the real one).
package j$.util.function;

public interface BinaryOperator<T> extends BiFunction<T, T, T> {
}
