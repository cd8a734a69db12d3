/*
 * Builds and sends the reply to a request, reading from the shared DataStore the message Receiver
 * stored and the result Inference stored. When the result is the "Sense valor" marker, the reply
 * is a FAILURE carrying that text. Otherwise it is an INFORM_REF whose content list holds a
 * VariablesPredicate (input variables, then output results) and an AgentInformationPredicate with
 * the agent's properties. onEnd reports OK once the reply has been sent.
 */
package tfg.sma.core.v2.behaviours;

import jade.content.ContentElementList;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.DataStore;
import jade.lang.acl.ACLMessage;

import java.util.Vector;
import java.util.logging.Level;

import tfg.sma.core.model.Variable;
import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.core.v2.ontology.AgentInformationPredicate;
import tfg.sma.core.v2.ontology.PropertyConcept;
import tfg.sma.core.v2.ontology.VariablesPredicate;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;

/**
 * Answer desired data (not crisp) to the sender
 *
 */
public class Answer extends Behaviour {

	public static final int OK = 0;
	public static final int KO = -1;

	/**
	 * Reset to KO at the start of each action and set to OK only after the send, so done() ends
	 * the behaviour after one completed run.
	 */
	private int state;

	public Answer(DataStore ds) {
		super();
		setDataStore(ds);
	}

	@Override
	public void action() {
		state = KO;
		BaseAgent ba = (BaseAgent) myAgent;

		ACLMessage inputMessage = (ACLMessage) getDataStore().get(
				Receiver.INPUTMESSAGE);
		ACLMessage answer = inputMessage.createReply();
		Object results = getDataStore().get(Inference.RESULT);

		// Inference puts this same literal under RESULT when evaluation fails, so a failed
		// inference is answered with FAILURE instead of variables.
		if (results == "Sense valor") {
			answer.setPerformative(ACLMessage.FAILURE);
			answer.setContent("Sense valor");
		} else {
			VariablesPredicate vars = new VariablesPredicate();
			AgentInformationPredicate aip = new AgentInformationPredicate();
			ContentElementList cel = new ContentElementList();

			// OUTPUT VARIABLES + INPUT VARIABLES
			addVariablesTotheAnswer(ba, results, vars, cel);

			// FIS FILE + AGENT DESCRIPTOR NAME + OUTPUT INFERENCE
			addContextPropertiesToTheAnswer(ba, aip, cel);

			try {
				// If encoding fails the error is only logged; the reply is still marked INFORM_REF
				// and sent.
				ba.getContentManager().fillContent(answer, cel);
			} catch (Exception e) {
				AgentHelpers.logAgent(ba, Level.WARNING,
						LogMessages.FILLMESSAGEERROR.getDescription() + e);
			}

			answer.setPerformative(ACLMessage.INFORM_REF);
		}

		AgentHelpers.logAgent(ba, Level.INFO, ba.getAID().getLocalName()
				+ LogMessages.ANSWERING.getDescription() + "TO: "
				+ inputMessage.getSender().getLocalName());

		myAgent.send(answer);

		state = OK;
	}

	/**
	 * Add the data (both input and output) of the agent to the answer
	 *
	 * @param ba
	 * @param results
	 * @param vars
	 * @param cel
	 */
	private void addVariablesTotheAnswer(BaseAgent ba, Object results,
			VariablesPredicate vars, ContentElementList cel) {
		for (Variable v : ba.getAgentInputVariables()) {
			vars.getVariables().add(v);
		}
		// On success Inference stores a Vector of output Variables under RESULT, which is what
		// this cast needs; inputs are added first, so they precede the outputs in the predicate.
		for (Variable v : (Vector<Variable>) results) {
			vars.getVariables().add(v);
		}
		cel.add(vars);
	}

	/**
	 * Add the descriptor data of the agent to the answer
	 *
	 * @param ba
	 * @param aip
	 * @param cel
	 */
	private void addContextPropertiesToTheAnswer(BaseAgent ba,
			AgentInformationPredicate aip, ContentElementList cel) {
		// These property names must match the lookups in Answered.persistInteraction; inferenceId
		// travels as a decimal string and is read back there with Integer.parseInt.
		aip.getAgentProperties().add(
				new PropertyConcept("fclFileName", ba
						.getOutputInferenceDescriptor().getFileName()));
		aip.getAgentProperties().add(
				new PropertyConcept("agentName", ba.getAgentDescriptor()
						.getName()));
		aip.getAgentProperties().add(
				new PropertyConcept("inferenceId", Integer.toString(ba
						.getOutputInferenceDescriptor().getId())));
		cel.add(aip);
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
