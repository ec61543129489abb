// Stand-in for the desugar runtime's j$.util.stream.Node (not the real one).
package j$.util.stream;

public interface Node {
    long count();
}
