// Stand-in for the desugar runtime's j$.util.IntSummaryStatistics (not the real one).
package j$.util;

public class IntSummaryStatistics extends java.util.IntSummaryStatistics {
}
