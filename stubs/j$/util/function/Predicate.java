// Stand-in for the desugar runtime's j$.util.function.Predicate (not the real one).
package j$.util.function;

public interface Predicate<T> {
    boolean test(T t);
}
