/*
 * Responder-side sequence: it waits for any message, then replies to it with INFORM, and both
 * steps share this behaviour's data store.
 */
package tfg.sma.core.behaviours;

import jade.core.behaviours.SequentialBehaviour;
import jade.lang.acl.ACLMessage;

@SuppressWarnings("serial")
public class PerformInferenceSimple extends SequentialBehaviour {
	public PerformInferenceSimple() {
		addSubBehaviour(new Receiver(getDataStore()));

		addSubBehaviour(new Sender(getDataStore(), ACLMessage.INFORM));
	}
}
