/*
 * Smooths integer readings with persistent state; null resets it and returns -1.
 */
package ru.garletix.sanatrix.filter;

public class ExponentialMovingAverage {

	public ExponentialMovingAverage(double alpha) {
		m_alpha = alpha;
	}

	public synchronized int average(Integer value) {
		if (value == null) {
			m_oldValue = null;
			return -1;
		}
		if (m_oldValue == null) {
			m_oldValue = (double)value.intValue();
			return value;
		}
		// Alpha 0.5, old 10, value 20 gives 15.
		m_oldValue = m_oldValue + m_alpha * (value - m_oldValue);
		return (int)(double)m_oldValue;
	}

	private Double m_oldValue;
	private final double m_alpha;
}
