// Stand-in for the desugar runtime's j$.util.stream.Node$OfInt (not the real one).
package j$.util.stream;

public interface Node$OfInt extends Node {
}
