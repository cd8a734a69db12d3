/*
 * Classifies the message Receiver stored in the DataStore by its performative and returns the
 * chosen code from onEnd. FAILURE and INFORM_REF replies both map to ANSWERED, QUERY_IF maps to
 * DISPLAYGUI, REQUEST maps to INFERE, and anything else maps to NONE.
 */
package tfg.sma.core.v2.behaviours;

import jade.core.behaviours.Behaviour;
import jade.core.behaviours.DataStore;
import jade.lang.acl.ACLMessage;

public class Interaction extends Behaviour {

	public static final int ANSWERED = 0;
	public static final int INFERE = 1;
	public static final int ASK = 2;
	public static final int DISPLAYGUI = 3;
	public static final int FAILURE = 4;
	public static final int NONE = -1;

	private int action;

	public Interaction(DataStore ds) {
		super();
		setDataStore(ds);
	}

	@Override
	public void action() {
		ACLMessage m = (ACLMessage) getDataStore().get(Receiver.INPUTMESSAGE);
		switch (m.getPerformative()) {
		case ACLMessage.FAILURE:
			action = ANSWERED;
			break;
		case ACLMessage.INFORM_REF:
			action = ANSWERED;
			break;
		case ACLMessage.QUERY_IF:
			action = DISPLAYGUI;
			break;
		case ACLMessage.REQUEST:
			action = INFERE;
			break;
		default:
			action = NONE;
			break;
		}
	}

	@Override
	public boolean done() {
		// Every branch of action sets one of these codes, so the behaviour finishes after a single
		// run.
		if ((action == INFERE) | (action == ANSWERED) | (action == NONE) | (action == ASK) | (action == DISPLAYGUI)) {
			return true;
		}
		return false;
	}

	@Override
	public int onEnd() {
		return action;
	}
}
