// Stand-in for the desugar runtime's j$.util.function.ObjIntConsumer (not the real one).
package j$.util.function;

public interface ObjIntConsumer<T> {
    void accept(T t, int value);
}
