/*
 * Handles a reply from another agent, taking the message Receiver stored in the DataStore. Unless
 * its content is the "Sense valor" failure text, it decodes the content list built by Answer. Each
 * output variable in a VariablesPredicate is copied onto this agent's input variable of the same
 * name. When DbManager reports a connection, the interaction and every received variable are
 * written to the database. The agent's GUI, if present, is then told to refresh. Decode errors are
 * only logged, and the behaviour still ends with OK.
 */
package tfg.sma.core.v2.behaviours;

import jade.content.ContentElement;
import jade.content.ContentElementList;
import jade.content.lang.Codec;
import jade.content.onto.OntologyException;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.DataStore;
import jade.lang.acl.ACLMessage;

import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

import tfg.sma.core.model.Variable;
import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.core.v2.ontology.AgentInformationPredicate;
import tfg.sma.core.v2.ontology.VariablesPredicate;
import tfg.sma.ddbb.DbManager;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;

/**
 * Allows an agent process the answer sent back from the answered agent and
 * updates table variables if ddbb is on
 *
 */
public class Answered extends Behaviour {

	public static final int OK = 0;
	public static final int KO = -1;

	private int state;

	public Answered(DataStore ds) {
		super();
		setDataStore(ds);
	}

	@Override
	public void action() {
		state = KO;
		BaseAgent ba = (BaseAgent) myAgent;
		ACLMessage m = (ACLMessage) getDataStore().get(
				Receiver.INPUTMESSAGE);

		AgentHelpers.logAgent(ba, Level.INFO,
				ba.getAID().getLocalName() + LogMessages.ANSWERRECEIVED.getDescription() + "|" + m.getContent());
		
		// A FAILURE reply from Answer carries only this text and no ontology content, so handling
		// stops here before extraction; the GUI is not notified in this case.
		switch (m.getContent()) {
		case "Sense valor":
			state = OK;
			return;
		default:
		}

		try {
			ContentElementList receivedData = (ContentElementList) ba
					.getContentManager().extractContent(m);
			for (int i = 0; i < receivedData.size(); i++) {
				ContentElement ce = receivedData.get(i);

				// Elements are dispatched by simple class name; AgentInformationPredicate needs no
				// handling here because persistInteraction scans the whole list for it, whatever
				// its position.
				switch (ce.getClass().getSimpleName()) {
				case "AgentInformationPredicate":
					break;
				case "VariablesPredicate":
					populateVariables(ba, ce);
					// Answer puts exactly one VariablesPredicate in its content, so one
					// interaction record is written per reply.
					persistInteraction(ba, receivedData);
					break;
				default:
				}
			}
		} catch (Codec.CodecException | OntologyException e) {
			AgentHelpers.logAgent(ba, Level.WARNING,
					LogMessages.EXTRACTIONERROR.getDescription() + e);
		}

		if (ba.getAgentJadeGui() != null) {
			ba.getAgentJadeGui().notifyGuiNewValues();
		}
		
		state = OK;
	}

	/**
	 * Extract the vector of variables from the answer. In this case, we only
	 * want to replace the output variable of the answering agent. So we don't
	 * set the value of the input variables.
	 *
	 * @param ba
	 * @param content
	 */
	private void populateVariables(BaseAgent ba, ContentElement content) {
		VariablesPredicate variables = ((VariablesPredicate) content);
		for (int a = 0; a < variables.getVariables().size(); a++) {
			Variable v = (Variable) variables.getVariables().get(a);

			// Only the answerer's outputs are applied, e.g. an output "risk" = 0.7 sets this
			// agent's input "risk" to 0.7; outputs with no matching input name change nothing, and
			// the answerer's own inputs are skipped.
			if (v.getType().equals("output")) {
				Vector<Variable> currentValues = (Vector<Variable>) ba
						.getVariables().get("input");
				for (Variable var : currentValues) {
					if (var.getName().equals(v.getName())) {
						var.setValue(v.getValue());
					}
				}
			}
		}
	}

	/**
	 * Create the database interaction register, if ddbb is on
	 *
	 * @param ba
	 * @param receivedData
	 */
	private void persistInteraction(BaseAgent ba,
			ContentElementList receivedData) {
		try {
			if (DbManager.isCONNECTION_OK()) {
				VariablesPredicate variables = null;
				AgentInformationPredicate answererAgent = null;

				for (int i = 0; i < receivedData.size(); i++) {
					ContentElement ce = receivedData.get(i);
					switch (ce.getClass().getSimpleName()) {
					case "AgentInformationPredicate":
						answererAgent = (AgentInformationPredicate) ce;
						break;
					case "VariablesPredicate":
						variables = (VariablesPredicate) ce;
						break;
					}
				}

				String responderAgent = answererAgent.getPropertyByName(
						"agentName").getValue();
				String responderInferenceId = answererAgent
						.getPropertyByName("inferenceId").getValue();
				String responderFclFileName = answererAgent
						.getPropertyByName("fclFileName").getValue();
				// The local agent is recorded as the asker and the answerer as the responder; a
				// missing agentName becomes an empty string, while inferenceId must parse as an
				// integer.
				Long interactionId = DbManager
						.getInstance()
						.newTfgSmaInteraction(
								ba.getSessionId(),
								ba.getAgentDescriptor().getName(),
								(responderAgent != null) ? responderAgent : "",
								Integer.parseInt(responderInferenceId),
								responderFclFileName);

				if (variables != null) {
					for (int a = 0; a < variables.getVariables().size(); a++) {
						Variable v = (Variable) variables.getVariables().get(a);
						// The cast to Double holds for replies built after a successful inference:
						// Inference casts each input to Double before evaluating and wraps each
						// output with Double.valueOf.
						DbManager.getInstance().newTfgSmaInterVariable(
								interactionId, v.getName(), v.getType(),
								(Double) v.getValue());
					}
				}
			}
		} catch (ClassNotFoundException | SQLException e) {
			AgentHelpers.logAgent(ba, Level.WARNING,
					LogMessages.TROUBLEINSERTINGINTERACTION.getDescription() + e);
		}
	}

	@Override
	public boolean done() {
		if (state == OK) {
			return true;
		}
		return false;
	}

	@Override
	public int onEnd() {
		return state;
	}
}
