// Stand-in for the desugar runtime's j$.util.LongSummaryStatistics (not the real one).
package j$.util;

public class LongSummaryStatistics extends java.util.LongSummaryStatistics {
}
