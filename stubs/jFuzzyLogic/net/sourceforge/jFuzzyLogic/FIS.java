/*
 * Stand-in for jFuzzyLogic's FIS, which no registry reached here serves. A small replacement,
 * written from this project's callers: it loads an FCL file and runs a Mamdani inference on it.
 */
package net.sourceforge.jFuzzyLogic;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.NoSuchElementException;

import net.sourceforge.jFuzzyLogic.rule.FunctionBlock;
import net.sourceforge.jFuzzyLogic.rule.Variable;

public class FIS {

	private FunctionBlock functionBlock;

	/**
	 * @return null when the file cannot be read
	 * @throws NoSuchElementException when the file is not FCL
	 */
	public static FIS load(String fileName, boolean verbose) {
		FIS fis = new FIS();
		try {
			fis.functionBlock = new FunctionBlock(new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			return null;
		}
		return fis;
	}

	/**
	 * @return the file's function block, whatever the name
	 */
	public FunctionBlock getFunctionBlock(String name) {
		return functionBlock;
	}

	public void setVariable(String name, double value) {
		functionBlock.getVariable(name).setValue(value);
	}

	public Variable getVariable(String name) {
		return functionBlock.getVariable(name);
	}

	public void evaluate() {
		functionBlock.evaluate();
	}
}
