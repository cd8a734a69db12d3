/*
 * Takes the next queued message of any kind and stores it in the shared DataStore under
 * INPUTMESSAGE, where Interaction, Answer and Answered read it.
 */
package tfg.sma.core.v2.behaviours;

import jade.core.behaviours.Behaviour;
import jade.core.behaviours.DataStore;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

/**
 * Simple receiver behaviour
 *
 */
public class Receiver extends Behaviour {

	public static final String INPUTMESSAGE = "InputMessage";
	public static final int OK = 0;
	public static final int KO = -1;

	private int status;

	public Receiver(DataStore ds) {
		super();
		setDataStore(ds);
	}

	@Override
	public void action() {
		status = KO;

		ACLMessage inputMessage = myAgent.receive(MessageTemplate.MatchAll());

		if (inputMessage != null) {
			getDataStore().put(INPUTMESSAGE, inputMessage);
			status = OK;
		} else {
			// With no message waiting, the behaviour blocks until a new one arrives and then runs
			// again; done() stays false until a message has been stored.
			block();
		}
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
