// Stand-in for the desugar runtime's j$.util.stream.Node$OfLong (not the real one).
package j$.util.stream;

public interface Node$OfLong extends Node {
}
