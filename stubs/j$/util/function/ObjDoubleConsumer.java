// Stand-in for the desugar runtime's j$.util.function.ObjDoubleConsumer (not the real one).
package j$.util.function;

public interface ObjDoubleConsumer<T> {
    void accept(T t, double value);
}
