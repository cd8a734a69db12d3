/*
 * Stand-in for jFuzzyLogic's rule.Variable (see FIS): a variable of an FCL function block with
 * its piecewise-linear terms.
 */
package net.sourceforge.jFuzzyLogic.rule;

import java.util.HashMap;
import java.util.Map;

public class Variable {

	private final String name;
	/** The defuzzification method, null for inputs */
	final String defuzzifier;
	final Map<String, double[][]> terms = new HashMap<String, double[][]>();
	double min = Double.NaN, max = Double.NaN, defaultValue = Double.NaN;
	private double value = Double.NaN;

	Variable(String name, String defuzzifier) {
		this.name = name;
		this.defuzzifier = defuzzifier;
	}

	/**
	 * Membership of x in a term: linear between its points, flat beyond the first and the last.
	 */
	double membership(String term, double x) {
		double[][] p = terms.get(term);
		if (x <= p[0][0]) {
			return p[0][1];
		}
		for (int i = 1; i < p.length; i++) {
			if (x <= p[i][0]) {
				return p[i - 1][1] + (p[i][1] - p[i - 1][1]) * (x - p[i - 1][0]) / (p[i][0] - p[i - 1][0]);
			}
		}
		return p[p.length - 1][1];
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getDefuzzifier() {
		return defuzzifier;
	}
}
