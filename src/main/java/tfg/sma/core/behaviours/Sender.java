/*
 * Sends one message with the performative given at construction. If the shared data store holds a
 * received message under Receiver.INPUTMESSAGE, it replies to that message. Otherwise it addresses
 * a new message to the first agent that Searcher stored under FOUNDAGENTS.
 */
package tfg.sma.core.behaviours;

import jade.core.behaviours.DataStore;
import jade.core.behaviours.OneShotBehaviour;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.lang.acl.ACLMessage;

@SuppressWarnings("serial")
public class Sender extends OneShotBehaviour {

	/**
	 * Return values enumeration
	 */
	public static final int OK = 0;
	public static final int KO = -1;

	/**
	 * Sender attributes initialised with constructor
	 */
	private int performative;

	/**
	 * Local status variable
	 */
	private int status;

	public Sender(DataStore ds, int performative) {
		setDataStore(ds);
		this.performative = performative;
	}

	@Override
	public void action() {
		sendMessage();
	}

	public void sendMessage() {
		status = KO;

		ACLMessage inputMessage = (ACLMessage) getDataStore().get(Receiver.INPUTMESSAGE);
		ACLMessage outputMessage;
		// Once the Initiator's Receiver has stored a reply, later passes take this branch, so the
		// REQUEST goes out as a reply to that stored message.
		if (inputMessage != null) {
			outputMessage = inputMessage.createReply();
			outputMessage.setPerformative(performative);
		} else {
			outputMessage = new ACLMessage(performative);
			DFAgentDescription[] agents = (DFAgentDescription[]) getDataStore().get(Searcher.FOUNDAGENTS);
			System.out.println("Nº agents Responder: " + agents.length);
			outputMessage.addReceiver(agents[0].getName());

		}
		myAgent.send(outputMessage);

		status = OK;
	}

	@Override
	public int onEnd() {
		return status;
	}

}
