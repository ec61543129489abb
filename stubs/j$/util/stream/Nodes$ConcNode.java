// Stand-in for the desugar runtime's j$.util.stream.Nodes$ConcNode (not the real one).
package j$.util.stream;

/** The left node followed by the right one. */
public class Nodes$ConcNode implements Node {
    final Node left;
    final Node right;
    private final long size;

    public Nodes$ConcNode(Node left, Node right) {
        this.left = left;
        this.right = right;
        size = left.count() + right.count();
    }

    public long count() {
        return size;
    }
}
