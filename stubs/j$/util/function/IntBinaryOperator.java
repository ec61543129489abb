// Stand-in for the desugar runtime's j$.util.function.IntBinaryOperator (not the real one).
package j$.util.function;

public interface IntBinaryOperator {
    int applyAsInt(int left, int right);
}
