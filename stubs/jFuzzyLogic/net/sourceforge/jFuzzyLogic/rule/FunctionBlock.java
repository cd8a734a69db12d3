/*
 * Stand-in for jFuzzyLogic's FunctionBlock (see FIS): parses one FCL FUNCTION_BLOCK
 * (IEC 61131-7, keywords in either case) and evaluates it, Mamdani style: fuzzify the inputs,
 * combine each rule's clauses with AND / OR, clip by ACT, accumulate by ACCU, then the centre of
 * gravity over the output's RANGE, or its DEFAULT where no rule fires.
 */
package net.sourceforge.jFuzzyLogic.rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionBlock {

	private static final Pattern TOKEN = Pattern.compile(
			"(\\(\\*.*?\\*\\)|/\\*.*?\\*/|//[^\\n]*)|:=|\\.\\.|-?\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?|\\w+|\\S",
			Pattern.DOTALL);
	private static final List<String> METHODS = Arrays.asList("MIN", "MAX", "PROD", "ASUM", "BSUM");
	private static final int STEPS = 1000;

	private record Clause(Variable variable, String term) {
	}

	private record Rule(List<Clause> clauses, List<String> connectors, List<Clause> consequents) {
	}

	private final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();
	private final List<Rule> rules = new ArrayList<Rule>();
	private String and = "MIN", or = "MAX", act = "MIN", accu = "MAX";
	private final List<String> tokens = new ArrayList<String>();
	private int pos;

	/**
	 * @throws NoSuchElementException when the text is not a function block
	 */
	public FunctionBlock(String fcl) {
		Matcher m = TOKEN.matcher(fcl);
		while (m.find()) {
			if (m.group(1) == null) {
				tokens.add(m.group());
			}
		}
		try {
			parse();
		} catch (IndexOutOfBoundsException | IllegalArgumentException e) {
			throw new NoSuchElementException("Malformed FCL: " + e);
		}
	}

	public Map<String, Variable> getVariables() {
		return variables;
	}

	public Variable getVariable(String name) {
		return variables.get(name);
	}

	public void evaluate() {
		double[] degree = new double[rules.size()];
		for (int i = 0; i < degree.length; i++) {
			Rule r = rules.get(i);
			degree[i] = membership(r.clauses().get(0));
			for (int c = 1; c < r.clauses().size(); c++) {
				degree[i] = combine(r.connectors().get(c - 1).equals("AND") ? and : or, degree[i],
						membership(r.clauses().get(c)));
			}
		}
		for (Variable v : variables.values()) {
			if (v.defuzzifier == null) {
				continue;
			}
			double area = 0, moment = 0;
			for (int s = 0; s <= STEPS; s++) {
				double x = v.min + (v.max - v.min) * s / STEPS, mu = 0;
				for (int i = 0; i < degree.length; i++) {
					for (Clause c : rules.get(i).consequents()) {
						if (c.variable() == v) {
							mu = combine(accu, mu, combine(act, degree[i], v.membership(c.term(), x)));
						}
					}
				}
				area += mu;
				moment += mu * x;
			}
			v.setValue(area > 0 ? moment / area : v.defaultValue);
		}
	}

	private static double combine(String method, double a, double b) {
		switch (method) {
		case "MIN":
			return Math.min(a, b);
		case "MAX":
			return Math.max(a, b);
		case "PROD":
			return a * b;
		case "ASUM":
			return a + b - a * b;
		default:
			return Math.min(1, a + b);
		}
	}

	private double membership(Clause c) {
		return c.variable().membership(c.term(), c.variable().getValue());
	}

	private void parse() {
		expect("FUNCTION_BLOCK");
		while (true) {
			String k = next().toUpperCase();
			switch (k) {
			case "VAR_INPUT":
			case "VAR_OUTPUT":
				for (String name = next(); !name.equalsIgnoreCase("END_VAR"); name = next()) {
					expect(":");
					next();
					expect(";");
					variables.put(name, new Variable(name, k.equals("VAR_OUTPUT") ? "COG" : null));
				}
				break;
			case "FUZZIFY":
			case "DEFUZZIFY":
				terms(variable(next()), "END_" + k);
				break;
			case "RULEBLOCK":
				ruleBlock();
				break;
			case "END_FUNCTION_BLOCK":
				if (variables.isEmpty()) {
					throw new IllegalArgumentException("no variables");
				}
				return;
			default:
				// only the block's name may follow FUNCTION_BLOCK
				if (pos != 2) {
					throw new IllegalArgumentException(k);
				}
			}
		}
	}

	private void terms(Variable v, String end) {
		for (String k = next().toUpperCase(); !k.equals(end); k = next().toUpperCase()) {
			switch (k) {
			case "TERM":
				String term = next();
				expect(":=");
				List<double[]> points = new ArrayList<double[]>();
				// Terms are read only as lists of (x, y) points. jFuzzyLogic also accepts named
				// membership functions such as trian and trape, which make this stub throw.
				while (tokens.get(pos).equals("(")) {
					next();
					double x = number();
					expect(",");
					points.add(new double[] { x, number() });
					expect(")");
				}
				if (points.isEmpty()) {
					throw new IllegalArgumentException("TERM " + term);
				}
				v.terms.put(term, points.toArray(new double[0][]));
				break;
			case "RANGE":
				expect(":=");
				expect("(");
				v.min = number();
				expect("..");
				v.max = number();
				expect(")");
				break;
			case "METHOD":
				expect(":");
				// Only COG is accepted here. jFuzzyLogic also parses other defuzzification methods
				// such as COA, LM, RM and MM, which this stub rejects as malformed FCL.
				expect("COG");
				break;
			case "DEFAULT":
				expect(":=");
				v.defaultValue = number();
				break;
			default:
				throw new IllegalArgumentException(k);
			}
			expect(";");
		}
		// without a RANGE, the span of the terms
		if (Double.isNaN(v.min)) {
			v.min = Double.MAX_VALUE;
			v.max = -Double.MAX_VALUE;
			for (double[][] p : v.terms.values()) {
				v.min = Math.min(v.min, p[0][0]);
				v.max = Math.max(v.max, p[p.length - 1][0]);
			}
		}
	}

	private void ruleBlock() {
		next();
		for (String k = next().toUpperCase(); !k.equals("END_RULEBLOCK"); k = next().toUpperCase()) {
			if (k.equals("RULE")) {
				next();
				expect(":");
				expect("IF");
				Rule r = new Rule(new ArrayList<Clause>(), new ArrayList<String>(), new ArrayList<Clause>());
				// Clauses here take no NOT, parentheses or WITH weight. jFuzzyLogic's rule syntax
				// allows all three, but this stub throws on them.
				r.clauses().add(clause());
				while (tokens.get(pos).equalsIgnoreCase("AND") || tokens.get(pos).equalsIgnoreCase("OR")) {
					r.connectors().add(next().toUpperCase());
					r.clauses().add(clause());
				}
				expect("THEN");
				r.consequents().add(clause());
				while (tokens.get(pos).equals(",")) {
					next();
					r.consequents().add(clause());
				}
				rules.add(r);
			} else {
				expect(":");
				String method = next().toUpperCase();
				if (!METHODS.contains(method)) {
					throw new IllegalArgumentException(method);
				}
				switch (k) {
				case "AND":
					and = method;
					break;
				case "OR":
					or = method;
					break;
				case "ACT":
					act = method;
					break;
				case "ACCU":
					accu = method;
					break;
				default:
					throw new IllegalArgumentException(k);
				}
			}
			expect(";");
		}
	}

	private Clause clause() {
		Variable v = variable(next());
		expect("IS");
		String term = next();
		if (!v.terms.containsKey(term)) {
			throw new IllegalArgumentException(term);
		}
		return new Clause(v, term);
	}

	private Variable variable(String name) {
		Variable v = variables.get(name);
		if (v == null) {
			throw new IllegalArgumentException(name);
		}
		return v;
	}

	private double number() {
		return Double.parseDouble(next());
	}

	private void expect(String token) {
		if (!next().equalsIgnoreCase(token)) {
			throw new IllegalArgumentException(tokens.get(pos - 1) + " for " + token);
		}
	}

	private String next() {
		return tokens.get(pos++);
	}
}
