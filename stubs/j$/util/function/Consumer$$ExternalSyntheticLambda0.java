// Stand-in for the desugar runtime's j$.util.function.Consumer$$ExternalSyntheticLambda0 (not the real one).
package j$.util.function;

/**
 * The id says which interface the caller uses: 2 a BiConsumer running first then second, 3 a
 * BiFunction giving second applied to the result of first.
 */
public final class Consumer$$ExternalSyntheticLambda0 implements BiConsumer, BiFunction {
    private final Object first;
    private final Object second;

    public Consumer$$ExternalSyntheticLambda0(int id, Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public void accept(Object t, Object u) {
        ((BiConsumer) first).accept(t, u);
        ((BiConsumer) second).accept(t, u);
    }

    public Object apply(Object t, Object u) {
        return ((Function) second).apply(((BiFunction) first).apply(t, u));
    }
}
