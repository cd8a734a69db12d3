/*
 * Builds a finite-state behaviour whose layout depends on the role string. The Initiator cycles
 * through Searcher, Sender with REQUEST and Receiver, then back to Searcher, while the Responder
 * alternates Receiver and Sender with INFORM. Every state is given this FSM's data store, which is
 * how found agents and received messages reach Sender. Any other role registers no states.
 */
package tfg.sma.core.complex.behaviours;

import jade.core.Agent;
import jade.core.behaviours.FSMBehaviour;
import jade.lang.acl.ACLMessage;

import tfg.sma.core.agent.BaseAgent;
import tfg.sma.core.behaviours.Receiver;
import tfg.sma.core.behaviours.Searcher;
import tfg.sma.core.behaviours.Sender;

@SuppressWarnings("serial")
public class StateMachine extends FSMBehaviour {

	/**
	 * Behaviours possible
	 */
	public static final String RECEIVER = "Receiver";
	public static final String SENDER = "Sender";
	public static final String INFERE = "Infere";
	public static final String SEARCHER = "Searcher";

	public StateMachine(Agent agent, String type) {
		super(agent);

		// Estructura del comportament. Nomes crid a métodes especifics.
		switch (type) {
		case BaseAgent.INITIATOR_ALIAS:
			initiatorMode();
			break;
		case BaseAgent.RESPONDER_ALIAS:
			responderMode();
			break;
		default:
			break;
		}
	}

	public void initiatorMode() {

		// Regist the first state
		registerFirstState(new Searcher(getDataStore()), SEARCHER);

		// Regist states
		registerState(new Sender(getDataStore(), ACLMessage.REQUEST), SENDER);
		registerState(new Receiver(getDataStore()), RECEIVER);

		// Regist transitions
		registerTransition(SEARCHER, SENDER, Searcher.OK);
		registerTransition(SENDER, RECEIVER, Sender.OK);
		registerTransition(RECEIVER, SEARCHER, Receiver.OK);

	}

	public void responderMode() {
		// Regist the first state
		registerFirstState(new Receiver(getDataStore()), RECEIVER);

		// Regist states
		registerState(new Sender(getDataStore(), ACLMessage.INFORM), SENDER);

		// Regist transitions
		registerTransition(RECEIVER, SENDER, Receiver.OK);
		registerTransition(SENDER, RECEIVER, Sender.OK);

	}

}
