// Stand-in for the desugar runtime's j$.util.function.Predicate$$ExternalSyntheticLambda3 (not the real one).
package j$.util.function;

/** Id 0 is first AND second, id 1 first OR second; both stop as soon as the answer is known. */
public final class Predicate$$ExternalSyntheticLambda3 implements Predicate {
    private final Predicate first;
    private final Predicate second;
    private final int id;

    public Predicate$$ExternalSyntheticLambda3(Predicate first, Predicate second, int id) {
        this.first = first;
        this.second = second;
        this.id = id;
    }

    public boolean test(Object t) {
        return id == 0 ? first.test(t) && second.test(t) : first.test(t) || second.test(t);
    }
}
