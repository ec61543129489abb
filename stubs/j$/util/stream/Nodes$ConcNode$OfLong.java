// Stand-in for the desugar runtime's j$.util.stream.Nodes$ConcNode$OfLong (not the real one).
package j$.util.stream;

public final class Nodes$ConcNode$OfLong extends Nodes$ConcNode implements Node$OfLong {
    public Nodes$ConcNode$OfLong(Node$OfLong left, Node$OfLong right) {
        super(left, right);
    }
}
