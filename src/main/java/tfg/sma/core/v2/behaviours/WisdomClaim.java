package tfg.sma.core.v2.behaviours;

import jade.core.behaviours.Behaviour;

import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import net.sourceforge.jFuzzyLogic.FIS;

import tfg.sma.core.model.Variable;
import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;

/**
 * Behavior in charge of parsing and initializing a FIS model
 *
 */
public class WisdomClaim extends Behaviour {

	/**
	 * This folder is relative to the working directory.
	 */
	public static final String FISFILEFOLDER = "fis/";

	public static final int OK = 0;
	public static final int KO = -1;

	private int state;
	private String fileName;

	public WisdomClaim(String fileName) {
		super();
		// For example, "heat.fcl" becomes "fis/heat.fcl".
		this.fileName = FISFILEFOLDER + fileName;
	}

	@Override
	public void action() {
		state = KO;
		BaseAgent agent = (BaseAgent) myAgent;

		// we first load the FIS
		FIS fisJ;
		try {
			// Only NoSuchElementException is caught here.
			fisJ = FIS.load(fileName, false);
			if (fisJ == null) {
				throw new NoSuchElementException(LogMessages.FCLFILENOTFOUND.getDescription() + fileName);
			}
			JFuzzyLogicVariableInitialization(fisJ, agent);
			state = OK;
		} catch (NoSuchElementException e) {
			AgentHelpers.logAgent(
					agent,
					Level.WARNING,
					LogMessages.FCLTROUBLE.getDescription() + e);
			state = KO;
		}
	}

	/**
	 * Initialize variables, input and output variables are disposed as Vectors in the agent variables map so we can pick them up elsewhere (mainly see Inference behaviour)
	 * @param fis
	 * @param agent
	 */
	private void JFuzzyLogicVariableInitialization(FIS fis, BaseAgent agent) {
		Vector<Variable> inputVariables = new Vector<Variable>();
		Vector<Variable> outputVariables = new Vector<Variable>();

		Set<Entry<String, net.sourceforge.jFuzzyLogic.rule.Variable>> entrySet = fis
				.getFunctionBlock(null).getVariables().entrySet();
		for (Entry<String, net.sourceforge.jFuzzyLogic.rule.Variable> entry : entrySet) {
			net.sourceforge.jFuzzyLogic.rule.Variable v = entry.getValue();

			// A variable with a defuzzifier is an output. Every other variable is an input.
			String type = (v.getDefuzzifier() != null) ? "output" : "input";

			switch (type) {
			case "input":
				// Values start as the marker "Sense valor" until a value is set or received.
				inputVariables.add(new Variable(type, v.getName(), "Sense valor"));
				break;
			case "output":
				outputVariables.add(new Variable(type, v.getName(), "Sense valor"));
				break;
			default:
			}
		}

		// Inference and Answered read these "input", "output" and "fis" keys.
		agent.getVariables().put("input", inputVariables);
		agent.getVariables().put("output", outputVariables);

		agent.getVariables().put("fis", fis);
	}

	@Override
	public boolean done() {
		// Always true after one run. The outcome is reported through onEnd().
		if ((state == OK) | (state == KO)) {
			return true;
		}
		return false;
	}

	@Override
	public int onEnd() {
		return state;
	}
}
