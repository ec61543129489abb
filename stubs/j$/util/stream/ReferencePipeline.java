// Stand-in for the desugar runtime's j$.util.stream.ReferencePipeline (not the real one).
// Reading $r8$clinit loads the class.
package j$.util.stream;

public final class ReferencePipeline {
    public static int $r8$clinit;
}
