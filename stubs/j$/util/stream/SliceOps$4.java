// Stand-in for the desugar runtime's j$.util.stream.SliceOps$4 (not the real one).
// Reading $r8$clinit loads the class.
package j$.util.stream;

public final class SliceOps$4 {
    public static int $r8$clinit;
}
