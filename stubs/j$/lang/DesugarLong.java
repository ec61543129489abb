// Stand-in for the desugar runtime's j$.lang.DesugarLong (not the real one).
package j$.lang;

import j$.util.function.Predicate;

public final class DesugarLong {
    public static <T> Predicate<T> $default$negate(Predicate<T> predicate) {
        return t -> !predicate.test(t);
    }
}
