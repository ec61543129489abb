// Stand-in for the desugar runtime's j$.util.function.BiConsumer (not the real one).
package j$.util.function;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
