package tfg.sma.core.v2.behaviours;

import jade.core.Agent;
import jade.core.behaviours.WakerBehaviour;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAException;
import jade.domain.FIPANames;
import jade.lang.acl.ACLMessage;

import java.util.Vector;
import java.util.logging.Level;

import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.core.v2.ontology.TfgSmaOntology;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;
import tfg.sma.utility.PlatformHelpers;

/**
 * The asking behavior actually is used to search agents to talk to and send them
 * the first message, asking for the variables defined in the inference
 *
 */
public class Asking extends WakerBehaviour {

	public static final int OK = 0;
	public static final int KO = -1;

	private int status;
	/**
	 * The first timeout is kept so each new round waits the same delay.
	 */
	private long nextAskingPeriod;

	public Asking(Agent a, long timeout) {
		super(a, timeout);
		nextAskingPeriod = timeout;
	}

	@Override
	protected void onWake() {
		status = KO;
		
		BaseAgent ba = (BaseAgent) myAgent;

		AgentHelpers.logAgent(ba, Level.INFO, ba.getAID().getLocalName()
				+ LogMessages.ASKINGVALUES.getDescription());
		
		ACLMessage askMessage = new ACLMessage(ACLMessage.REQUEST);
		// The receiver's Interaction maps REQUEST to an inference followed by an answer.
		askMessage.setLanguage(FIPANames.ContentLanguage.FIPA_SL);
		askMessage.setOntology(TfgSmaOntology.ONTOLOGYNAME);
		DFAgentDescription[] agents = new DFAgentDescription[0];

		try {
			// we search the agents in our container
			agents = PlatformHelpers.getMatchingAgents(ba, false);

			// if we don't find any we look into the broader platform
			if (agents.length == 0) {
				agents = PlatformHelpers.getMatchingAgents(ba, true);
			}

			AgentHelpers.logAgent(ba, Level.INFO, ba.getAID().getLocalName()
					+ LogMessages.AGENTSFOUND.getDescription() + ": " + agents.length);

		} catch (FIPAException e) {
			AgentHelpers.logAgent(ba, Level.WARNING, LogMessages.ASKINGTROUBLE.getDescription() + e);
		}

		Vector<DFAgentDescription> v = new Vector<DFAgentDescription>();
		for (int a = 0; a < agents.length; a++) {
			// The search results can include this agent itself, so it is excluded.
			if (!agents[a].getName().equals(myAgent.getAID())) {
				v.add(agents[a]);
			}
		}
		
		// if we find any, we express our interest in establishing communication with one by calling him out
		if (v.size() > 0) {
			// Math.random() lies in [0,1), so n runs from 0 to size-1. With 3 candidates n is 0, 1
			// or 2, and exactly one of them is asked.
			int n = (int) (Math.random() * v.size());
			askMessage.addReceiver(v.get(n).getName());
			
			AgentHelpers.logAgent(ba, Level.INFO, ba.getAID().getLocalName()
					+ LogMessages.REQUESTINGTO.getDescription() + ": " + v.get(n).getName().getLocalName());

			myAgent.send(askMessage);
			
			// OK only when a request was actually sent.
			status = OK;
		} else {
			AgentHelpers.logAgent(ba, Level.INFO, ba.getAID().getLocalName()
					+ LogMessages.NOAGENTSFOUND.getDescription());
		}
	}

	@Override
	public int onEnd() {
		// each time after this behavior finishes we reactivate this
		// behavior again
		myAgent.addBehaviour(new Asking(myAgent, nextAskingPeriod));
		return status;
	}
}
