/*
 * Initiator-side sequence sharing one data store: DF search, REQUEST send, then a wait for any
 * reply. Steps run in order whatever status the earlier ones returned.
 */
package tfg.sma.core.behaviours;

import jade.core.behaviours.SequentialBehaviour;
import jade.lang.acl.ACLMessage;

@SuppressWarnings("serial")
public class RequestInferenceSimple extends SequentialBehaviour {
	public RequestInferenceSimple() {
		addSubBehaviour(new Searcher(getDataStore()));

		addSubBehaviour(new Sender(getDataStore(), ACLMessage.REQUEST));

		addSubBehaviour(new Receiver(getDataStore()));
	}
}
