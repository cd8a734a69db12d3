/*
 * Starts a BaseAgent in the given container for each agent descriptor of the SmaDescriptor. Each
 * agent receives as start arguments its output inference descriptor, its own descriptor, the
 * hosting HiveAgent's logger and the session id. All agents are created in a single action, and
 * done() is true afterwards whatever the outcome.
 */
package tfg.sma.core.v2.behaviours;

import jade.core.behaviours.Behaviour;
import jade.wrapper.AgentContainer;
import jade.wrapper.StaleProxyException;

import java.util.Vector;
import java.util.logging.Level;

import tfg.sma.core.model.AgentDescriptor;
import tfg.sma.core.model.InferenceDescriptor;
import tfg.sma.core.model.SmaDescriptor;
import tfg.sma.core.v2.agent.HiveAgent;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;
import tfg.sma.utility.VectorHelpers;

public class BringAgents extends Behaviour {

	private static final String BASEAGENT = "tfg.sma.core.v2.agent.BaseAgent";

	public static final int OK = 0;
	public static final int KO = -1;

	private int state;
	private AgentContainer ac;
	private SmaDescriptor d;
	private Long sessionId;

	public BringAgents(AgentContainer container, SmaDescriptor d, Long sessionId) {
		this.ac = container;
		this.d = d;
		this.sessionId = sessionId;
	}

	@Override
	public void action() {
		state = KO;
		HiveAgent ha = (HiveAgent) myAgent;

		try {
			// bring agents upfront
			Vector<InferenceDescriptor> inferences = d.getListOfInferences();
			for (AgentDescriptor agDescriptor : d.getListOfAgents()) {
				// The output inference is looked up by the descriptor's output inference id among
				// the SMA's inferences.
				InferenceDescriptor outputInferenceDesc = VectorHelpers
						.searchInference(agDescriptor.getOutputInferenceId(),
								inferences);

				// The name joins id, name and inference name with " | ", e.g. id 3, name "A",
				// inference "Fire" gives "3 | A | Fire | "; a StaleProxyException leaves the loop,
				// so later descriptors are not started.
				ac.createNewAgent(
						new StringBuilder()
								.append(agDescriptor.getId())
								.append(" | ")
								.append(agDescriptor.getName())
								.append(" | ")
								.append(outputInferenceDesc.getName())
								.append(" | ").toString(), BASEAGENT,
						new Object[] { outputInferenceDesc, agDescriptor,
								ha.getLogger(), sessionId }).start();
			}
		} catch (StaleProxyException e) {
			AgentHelpers
					.logAgent(ha, Level.WARNING, LogMessages.AGENTTROUBLE
							.getDescription() + e);
		}

		state = OK;
	}

	@Override
	public boolean done() {
		return (state == OK) | (state == KO);
	}
}
