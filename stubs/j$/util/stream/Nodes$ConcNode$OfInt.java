// Stand-in for the desugar runtime's j$.util.stream.Nodes$ConcNode$OfInt (not the real one).
package j$.util.stream;

public final class Nodes$ConcNode$OfInt extends Nodes$ConcNode implements Node$OfInt {
    public Nodes$ConcNode$OfInt(Node$OfInt left, Node$OfInt right) {
        super(left, right);
    }
}
