package tfg.sma.core.v2.behaviours;

import jade.core.behaviours.Behaviour;
import jade.core.behaviours.DataStore;

import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

import net.sourceforge.jFuzzyLogic.FIS;

import tfg.sma.core.model.Variable;
import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.ddbb.DbConstants;
import tfg.sma.ddbb.DbManager;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;

/**
 * Run inference on a FIS model
 *
 */
public class Inference extends Behaviour {

	public static final int OK = 0;
	public static final int KO = -1;
	public static final String RESULT = "Result";

	private FIS fs;
	private int state;
	private boolean manual;

	public Inference(DataStore dsm, boolean manual) {
		super();
		setDataStore(dsm);
		this.manual = manual;
	}

	@Override
	public void action() {
		BaseAgent ba = (BaseAgent) myAgent;

		try {

			// This throws when any input still holds the marker. The catch below turns that into a
			// marker result.
			runJFuzzyLogicInference();

			// we promptly "transform" the variables set into a Vector so we can
			// store it properly in the DataStore
			Vector<Variable> result = new Vector<Variable>();
			for (Variable v : ba.getAgentOutputVariables()) {
				// New Variable objects go into the DataStore vector, and the agent's own output
				// variables are also updated below.
				result.add(new Variable("output", v.getName(), Double.valueOf(fs.getVariable(v
						.getName()).getValue())));
				v.setValue(fs.getVariable(v.getName()).getValue());
			}

			getDataStore().put(RESULT, result);
			
			if (ba.getAgentJadeGui() != null) {
				ba.getAgentJadeGui().notifyGuiNewValues();
			}

			// if we are here this is a user-solicited local inference so we should persist
			// his interaction with the agent, if ddbb is on
			if (manual) {
				persistLocalInteraction(ba);
			}
			
			state = OK;
			return;

		} catch (Exception e) {
			state = KO;
			AgentHelpers.logAgent(ba, Level.WARNING, myAgent.getAID()
					.getLocalName()
					+ LogMessages.INFERENCEERROR.getDescription() + e);
			// Answer replies FAILURE when it finds this marker.
			getDataStore().put(RESULT, "Sense valor");
		}
	}

	/**
	 * Run JFuzzyLogic inference on a FIS
	 *
	 * @throws Exception
	 */
	private void runJFuzzyLogicInference() throws Exception {
		// The FIS is the one WisdomClaim put under "fis".
		fs = (FIS) ((BaseAgent) myAgent).getVariables().get("fis");
		Boolean varOk = true;

		for (Variable v : ((BaseAgent) myAgent).getAgentInputVariables()) {
			// The first input still holding the marker stops the loop. Inputs already set stay set
			// in the FIS.
			if (v.getValue().equals("Sense valor")) {
				varOk = false;
				break;
			} else {
				// Input values must be Doubles for this cast.
				fs.setVariable(v.getName(), (Double) v.getValue());
			}
		}

		if (varOk) {
			fs.evaluate();
		} else {
			throw new Exception(LogMessages.NODATATOINFERE.getDescription());
		}

	}

	/**
	 * If there is ddbb connection we will persist de interaction between the agent and a human
	 * @param ba
	 */
	private void persistLocalInteraction(BaseAgent ba) {
		try {
			if (DbManager.isCONNECTION_OK()) {
				// "HUMAN" is recorded as the asking side of a manual interaction.
				Long interactionId = DbManager
						.getInstance()
						.newTfgSmaInteraction(
								ba.getSessionId(),
								DbConstants.SSSOURCE_HUMAN,
								ba.getAgentDescriptor().getName(),
								ba.getOutputInferenceDescriptor().getId(),
								ba.getOutputInferenceDescriptor().getFileName());

				for (Variable v : ba.getAgentInputVariables()) {
					// Going through toString() accepts both Double values and numeric strings.
					DbManager.getInstance().newTfgSmaInterVariable(
							interactionId, v.getName(), v.getType(),
							Double.parseDouble(v.getValue().toString()));
				}

				for (Variable v : ba.getAgentOutputVariables()) {
					DbManager.getInstance().newTfgSmaInterVariable(
							interactionId, v.getName(), v.getType(),
							Double.parseDouble(v.getValue().toString()));
				}
				
			}
		} catch (ClassNotFoundException | SQLException e) {
			AgentHelpers
					.logAgent(ba, Level.WARNING, LogMessages.TROUBLEINSERTINGINTERACTION
							.getDescription() + e);
		}
	}

	@Override
	public boolean done() {
		// Always true after one run, so failures also end the behaviour.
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
