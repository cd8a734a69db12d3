/*
 * Blocks the whole agent until any message arrives and stores it under INPUTMESSAGE in the shared
 * data store. It then reports OK through onEnd so an FSM can take its OK transition.
 */
package tfg.sma.core.behaviours;

import jade.core.behaviours.Behaviour;
import jade.core.behaviours.DataStore;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

@SuppressWarnings("serial")
public class Receiver extends Behaviour {

	/**
	 * Return values enumerate
	 */
	public static final int OK = 0;
	public static final int KO = -1;

	/**
	 * General DataStore keys enumerate
	 */
	public static final String INPUTMESSAGE = "InputMessage";

	/**
	 * Local status variable
	 */
	private int status;

	public Receiver(DataStore ds) {
		setDataStore(ds);
	}

	@Override
	public void action() {
		status = KO;
		// blockingReceive suspends the agent thread rather than just this behaviour, so none of
		// the agent's other behaviours run while it waits.
		ACLMessage inputMessage = myAgent.blockingReceive(MessageTemplate.MatchAll());

		getDataStore().put(INPUTMESSAGE, inputMessage);
		status = OK;
	}

	@Override
	public boolean done() {
		if (status == OK) {
			return true;
		}
		return false;
	}

	@Override
	public int onEnd() {
		return status;
	}

}
