// Stand-in for the desugar runtime's j$.util.DoubleSummaryStatistics (not the real one).
package j$.util;

public class DoubleSummaryStatistics extends java.util.DoubleSummaryStatistics {
}
