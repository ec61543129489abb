/*
 * One class serves as many small stream helper functions. Each instance stores a classId at
 * construction, and the interface methods switch on it to pick their behaviour. Depending on the
 * id, an instance builds typed arrays of a given length, joins two nodes into a concatenation
 * node, takes a min, max or sum, supplies fresh statistics objects or collections, adds items into
 * a List or LinkedHashSet, merges statistics, or tests whether an optional holds a value. The
 * composition methods (andThen, and, or, negate) wrap this instance with another function and
 * leave it unchanged.
 */
package j$.util.stream;

import j$.lang.DesugarLong;
import j$.util.DoubleSummaryStatistics;
import j$.util.IntSummaryStatistics;
import j$.util.LongSummaryStatistics;
import j$.util.Optional;
import j$.util.OptionalDouble;
import j$.util.OptionalInt;
import j$.util.OptionalLong;
import j$.util.function.BiConsumer;
import j$.util.function.BiFunction;
import j$.util.function.BinaryOperator;
import j$.util.function.Consumer;
import j$.util.function.Consumer$$ExternalSyntheticLambda0;
import j$.util.function.DoubleBinaryOperator;
import j$.util.function.DoubleFunction;
import j$.util.function.Function;
import j$.util.function.IntBinaryOperator;
import j$.util.function.IntFunction;
import j$.util.function.LongFunction;
import j$.util.function.ObjDoubleConsumer;
import j$.util.function.ObjIntConsumer;
import j$.util.function.Predicate;
import j$.util.function.Predicate$$ExternalSyntheticLambda3;
import j$.util.function.Supplier;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class SliceOps$2$$ExternalSyntheticLambda0 implements BinaryOperator, LongFunction, IntFunction, Consumer, Supplier, BiConsumer, DoubleBinaryOperator, DoubleFunction, ObjDoubleConsumer, Predicate, IntBinaryOperator, ObjIntConsumer {
    /**
     * Chooses the branch in every switch below; it is final and set once in the constructor, so an
     * instance keeps one role.
     */
    public final int classId;

    public SliceOps$2$$ExternalSyntheticLambda0(int i) {
        this.classId = i;
    }

    /**
     * Every branch does the same thing. It throws NullPointerException for a null follow-up and
     * otherwise returns a Consumer$$ExternalSyntheticLambda0 of kind 2 holding this and the given
     * BiConsumer.
     */
    public BiConsumer andThen(BiConsumer biConsumer) {
        switch (this.classId) {
            case 14:
                Objects.requireNonNull(biConsumer);
                return new Consumer$$ExternalSyntheticLambda0(2, this, biConsumer);
            case 16:
                Objects.requireNonNull(biConsumer);
                return new Consumer$$ExternalSyntheticLambda0(2, this, biConsumer);
            case 17:
                Objects.requireNonNull(biConsumer);
                return new Consumer$$ExternalSyntheticLambda0(2, this, biConsumer);
            default:
                Objects.requireNonNull(biConsumer);
                return new Consumer$$ExternalSyntheticLambda0(2, this, biConsumer);
        }
    }

    /**
     * Every branch rejects a null function and returns a Consumer$$ExternalSyntheticLambda0 of
     * kind 3 holding this and the function.
     */
    public BiFunction andThen(Function function) {
        switch (this.classId) {
            case 1:
                Objects.requireNonNull(function);
                return new Consumer$$ExternalSyntheticLambda0(3, this, function);
            case 3:
                Objects.requireNonNull(function);
                return new Consumer$$ExternalSyntheticLambda0(3, this, function);
            default:
                Objects.requireNonNull(function);
                return new Consumer$$ExternalSyntheticLambda0(3, this, function);
        }
    }

    /**
     * Both branches delegate to the default andThen declared on Consumer.
     */
    public Consumer andThen(Consumer consumer) {
        switch (this.classId) {
            case 8:
                return Consumer.super.andThen(consumer);
            default:
                return Consumer.super.andThen(consumer);
        }
    }

    /**
     * Autoboxes the double into a Double.
     */
    public Object apply(double d) {
        return d;
    }

    /**
     * Creates an empty array of length i whose element type depends on classId: 0 gives Integer[],
     * 5 gives Object[], 6 gives Long[] and any other id gives Double[]. A negative i throws
     * NegativeArraySizeException.
     */
    public Object apply(int i) {
        switch (this.classId) {
            case 0:
                return new Integer[i];
            case 5:
                int i2 = ReferencePipeline.$r8$clinit;
                return new Object[i];
            case 6:
                int i3 = SliceOps$3.$r8$clinit;
                return new Long[i];
            default:
                int i4 = SliceOps$4.$r8$clinit;
                return new Double[i];
        }
    }

    /**
     * Hands j straight to Node$_CC.longBuilder and returns the builder it makes.
     */
    public Object apply(long j) {
        return Node$_CC.longBuilder(j);
    }

    /**
     * Joins two nodes into one concatenation node: id 1 for int nodes, 3 for long nodes, and any
     * other id for plain Node. Arguments of the wrong node type throw ClassCastException at the
     * cast.
     */
    public Object apply(Object obj, Object obj2) {
        switch (this.classId) {
            case 1:
                return new Nodes$ConcNode$OfInt((Node$OfInt) obj, (Node$OfInt) obj2);
            case 3:
                return new Nodes$ConcNode$OfLong((Node$OfLong) obj, (Node$OfLong) obj2);
            default:
                return new Nodes$ConcNode((Node) obj, (Node) obj2);
        }
    }

    /**
     * Id 18 returns the smaller value and every other id the larger. Because Math.min and Math.max
     * are used, a NaN in either input yields NaN.
     */
    public double applyAsDouble(double d, double d2) {
        switch (this.classId) {
            case 18:
                return Math.min(d, d2);
            default:
                return Math.max(d, d2);
        }
    }

    /**
     * Id 27 returns the minimum and other ids add. The sum wraps on overflow, e.g.
     * Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
     */
    public int applyAsInt(int i, int i2) {
        switch (this.classId) {
            case 27:
                return Math.min(i, i2);
            default:
                return i + i2;
        }
    }

    /**
     * Ignores its argument; this consumer does nothing.
     */
    public final void accept(Object obj) {
    }

    /**
     * Feeds d into the DoubleSummaryStatistics passed as the container; any other container type
     * throws ClassCastException.
     */
    public final void accept(Object obj, double d) {
        ((DoubleSummaryStatistics) obj).accept(d);
    }

    /**
     * Feeds i into the IntSummaryStatistics passed as the container.
     */
    public final void accept(Object obj, int i) {
        ((IntSummaryStatistics) obj).accept(i);
    }

    /**
     * Accumulator or combiner for collecting. Id 14 appends to a List. Id 16 adds to a
     * LinkedHashSet, which drops duplicates and keeps first-insertion order. Id 17 merges a second
     * set into the first. Any other id merges two DoubleSummaryStatistics.
     */
    public final void accept(Object obj, Object obj2) {
        switch (this.classId) {
            case 14:
                ((List) obj).add(obj2);
                return;
            case 16:
                ((LinkedHashSet) obj).add(obj2);
                return;
            case 17:
                ((LinkedHashSet) obj).addAll((LinkedHashSet) obj2);
                return;
            default:
                ((DoubleSummaryStatistics) obj).combine((DoubleSummaryStatistics) obj2);
                return;
        }
    }

    /**
     * Rejects a null predicate, then returns a Predicate$$ExternalSyntheticLambda3 holding this,
     * the other predicate and flag 0; every branch is identical.
     */
    public Predicate and(Predicate predicate) {
        switch (this.classId) {
            case 23:
                Objects.requireNonNull(predicate);
                return new Predicate$$ExternalSyntheticLambda3(this, predicate, 0);
            case 24:
                Objects.requireNonNull(predicate);
                return new Predicate$$ExternalSyntheticLambda3(this, predicate, 0);
            case 25:
                Objects.requireNonNull(predicate);
                return new Predicate$$ExternalSyntheticLambda3(this, predicate, 0);
            default:
                Objects.requireNonNull(predicate);
                return new Predicate$$ExternalSyntheticLambda3(this, predicate, 0);
        }
    }

    /**
     * Supplies a new mutable container on each call: 10 to 12 give the double, int and long
     * statistics, 13 gives an ArrayList and any other id a LinkedHashSet.
     */
    public final Object get() {
        switch (this.classId) {
            case 10:
                return new DoubleSummaryStatistics();
            case 11:
                return new IntSummaryStatistics();
            case 12:
                return new LongSummaryStatistics();
            case 13:
                return new ArrayList();
            default:
                return new LinkedHashSet();
        }
    }

    /**
     * Every branch hands this to DesugarLong.$default$negate.
     */
    public Predicate negate() {
        switch (this.classId) {
            case 23:
                return DesugarLong.$default$negate(this);
            case 24:
                return DesugarLong.$default$negate(this);
            case 25:
                return DesugarLong.$default$negate(this);
            default:
                return DesugarLong.$default$negate(this);
        }
    }

    /**
     * Same as and, but passes flag 1 to Predicate$$ExternalSyntheticLambda3.
     */
    public Predicate or(Predicate predicate) {
        switch (this.classId) {
            case 23:
                Objects.requireNonNull(predicate);
                return new Predicate$$ExternalSyntheticLambda3(this, predicate, 1);
            case 24:
                Objects.requireNonNull(predicate);
                return new Predicate$$ExternalSyntheticLambda3(this, predicate, 1);
            case 25:
                Objects.requireNonNull(predicate);
                return new Predicate$$ExternalSyntheticLambda3(this, predicate, 1);
            default:
                Objects.requireNonNull(predicate);
                return new Predicate$$ExternalSyntheticLambda3(this, predicate, 1);
        }
    }

    /**
     * Reports whether an optional holds a value. Ids 23, 24 and 25 expect OptionalDouble,
     * OptionalInt and OptionalLong, and any other id expects Optional. A mismatched type throws
     * ClassCastException.
     */
    public final boolean test(Object obj) {
        switch (this.classId) {
            case 23:
                return ((OptionalDouble) obj).isPresent();
            case 24:
                return ((OptionalInt) obj).isPresent();
            case 25:
                return ((OptionalLong) obj).isPresent();
            default:
                return ((Optional) obj).isPresent();
        }
    }
}
