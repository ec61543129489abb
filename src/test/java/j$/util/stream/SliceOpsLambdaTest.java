/*
 * Checks that one class, built with an integer id, takes a different functional role for each id:
 * array factories, binary operators, suppliers, accumulators and combiners, a consumer chained
 * with andThen, and predicates combined with negate, and and or. Each assertion picks an id and
 * checks only what that id's call returns.
 */
package j$.util.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import j$.util.IntSummaryStatistics;
import j$.util.OptionalInt;
import j$.util.OptionalLong;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class SliceOpsLambdaTest {
    /**
     * Builds a new instance on every call, so no assertion depends on state left by another.
     */
    private static SliceOps$2$$ExternalSyntheticLambda0 lambda(int id) {
        return new SliceOps$2$$ExternalSyntheticLambda0(id);
    }

    @Test
    public void classIdPicksTheBehaviour() {
        // The id alone decides the array's runtime type; each call asks for length 3 and only the
        // class is checked, not the contents.
        assertEquals(Integer[].class, lambda(0).apply(3).getClass());
        assertEquals(Object[].class, lambda(5).apply(3).getClass());
        assertEquals(Long[].class, lambda(6).apply(3).getClass());
        assertEquals(Double[].class, lambda(7).apply(3).getClass());

        // With operands 2 and 5, id 27 returns 2, the smaller, and id 26 returns the sum 7; ids 18
        // and 19 give 2.0 and 5.0, the smaller and the larger.
        assertEquals(2, lambda(27).applyAsInt(2, 5));
        assertEquals(7, lambda(26).applyAsInt(2, 5));
        assertEquals(2.0, lambda(18).applyAsDouble(2.0, 5.0), 0);
        assertEquals(5.0, lambda(19).applyAsDouble(2.0, 5.0), 0);

        assertTrue(lambda(13).get() instanceof ArrayList);
        assertTrue(lambda(12).get() instanceof j$.util.LongSummaryStatistics);
        // One set is passed through ids 16 and 17: adding "a" twice leaves one copy, merging a set
        // holding "b" appends it, and insertion order gives ["a", "b"].
        Object set = lambda(15).get();
        lambda(16).accept(set, "a");
        lambda(16).accept(set, "a");
        LinkedHashSet<String> other = new LinkedHashSet<>(Arrays.asList("b"));
        lambda(17).accept(set, other);
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>((LinkedHashSet<?>) set));
        List<Object> list = new ArrayList<>();
        // The andThen step runs after id 14's own action, so "first" reaches the list before
        // "then".
        lambda(14).andThen((a, b) -> ((List<Object>) a).add("then")).accept(list, "first");
        assertEquals(Arrays.asList("first", "then"), list);

        IntSummaryStatistics statistics = new IntSummaryStatistics();
        lambda(11).accept(statistics, 4);
        assertEquals(4, statistics.getMax());

        // Ids 24 and 25 report whether an optional holds a value: a present int gives true and an
        // empty long false. The negate, and and or results below are checked against these plain
        // results.
        assertTrue(lambda(24).test(OptionalInt.of(1)));
        assertFalse(lambda(25).test(OptionalLong.empty()));
        assertTrue(lambda(25).negate().test(OptionalLong.empty()));
        assertFalse(lambda(24).and(o -> false).test(OptionalInt.of(1)));
        assertTrue(lambda(24).or(o -> true).test(OptionalInt.empty()));
    }
}
