package tfg.sma.core.complex.behaviours;

import static org.junit.Assert.assertEquals;
import static tfg.sma.TestSupport.waitFor;

import jade.core.Agent;
import jade.lang.acl.ACLMessage;
import jade.wrapper.AgentContainer;

import org.junit.Test;

import tfg.sma.TestSupport;
import tfg.sma.core.agent.BaseAgent;
import tfg.sma.core.behaviours.Receiver;

/**
 * The first prototype (J11): an Initiator's state machine finds the Responder in the DF, sends it
 * a REQUEST, and gets its INFORM.
 */
public class StateMachineTest {

	@Test
	public void theInitiatorsRequestGetsTheRespondersInform() throws Exception {
		AgentContainer container = TestSupport.mainContainer();
		container.createNewAgent(BaseAgent.RESPONDER_ALIAS, BaseAgent.class.getName(), new Object[] { BaseAgent.RESPONDER_ALIAS }).start();
		StateMachine[] initiator = new StateMachine[1];
		container.acceptNewAgent(BaseAgent.INITIATOR_ALIAS, new Agent() {
			@Override
			protected void setup() {
				// waits for the Responder's registration, as HiveAgent does
				doWait(2000);
				initiator[0] = new StateMachine(this, BaseAgent.INITIATOR_ALIAS);
				addBehaviour(initiator[0]);
			}
		}).start();
		waitFor("an answer", () -> initiator[0] != null && initiator[0].getDataStore().get(Receiver.INPUTMESSAGE) != null);
		ACLMessage answer = (ACLMessage) initiator[0].getDataStore().get(Receiver.INPUTMESSAGE);
		assertEquals(ACLMessage.INFORM, answer.getPerformative());
		assertEquals(BaseAgent.RESPONDER_ALIAS, answer.getSender().getLocalName());
	}
}
