/*
 * AchieveREResponder for the request protocol: it accepts every matching request with AGREE, then
 * answers with an INFORM_REF reply built from the request.
 */
package tfg.sma.core.complex.behaviours;

import jade.core.Agent;
import jade.domain.FIPAAgentManagement.FailureException;
import jade.domain.FIPAAgentManagement.NotUnderstoodException;
import jade.domain.FIPAAgentManagement.RefuseException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.proto.AchieveREResponder;

@SuppressWarnings("serial")
public class PerformInference extends AchieveREResponder {
	private ACLMessage m;

	public PerformInference(Agent agent, MessageTemplate mt) {
		super(agent, mt);
	}

	@Override
	protected ACLMessage handleRequest(ACLMessage request) throws NotUnderstoodException, RefuseException {
		return new ACLMessage(ACLMessage.AGREE);
	}

	@Override
	protected ACLMessage prepareResultNotification(ACLMessage request, ACLMessage response) throws FailureException {
		System.out.println("Blocking for 5 s ....");
		// In JADE, block only marks the behaviour to be rescheduled later; it does not pause this
		// method, so the reply below is built and returned at once.
		block(5000);

		// Build the reply
		System.out.println("Hovewer this block let's me reach the whole method at all...");
		m = request.createReply();
		m.setPerformative(ACLMessage.INFORM_REF);
		return m;
	}

}
