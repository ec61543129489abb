// Stand-in for the desugar runtime's j$.util.function.DoubleBinaryOperator (not the real one).
package j$.util.function;

public interface DoubleBinaryOperator {
    double applyAsDouble(double left, double right);
}
