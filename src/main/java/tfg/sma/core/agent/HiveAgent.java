/*
 * Bootstraps the system from its own container. It creates and starts a BaseAgent named
 * "Responder", waits, then creates and starts one named "Initiator", passing each its role as the
 * only argument. The hive then registers itself in the DF with property Tipus set to "Hive", and
 * takeDown removes that entry.
 */
package tfg.sma.core.agent;

import jade.core.Agent;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.Property;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.StaleProxyException;

@SuppressWarnings("serial")
public class HiveAgent extends Agent {

	@Override
	protected void setup() {
		/*
		 * Creem dos agents BaseAgent, l'un amb el rol de Initiator i l'altre amb el
		 * rol de Responder
		 */
		AgentContainer container = getContainerController();
		try {
			/*
			 * RESPONDER
			 */
			AgentController responder = container.createNewAgent("Responder", "tfg.sma.core.agent.BaseAgent",
					new String[] { BaseAgent.RESPONDER_ALIAS });
			responder.start();
			System.out.println("Agent Hive esperant 2s...");
			// The pause gives the Responder time to register in the DF before the Initiator's
			// Searcher queries it; doWait can also return early if a message wakes the agent.
			doWait(2000);
			/*
			 * INITIATOR
			 */
			AgentController initiator = container.createNewAgent("Initiator", "tfg.sma.core.agent.BaseAgent",
					new String[] { BaseAgent.INITIATOR_ALIAS });

			initiator.start();

		} catch (StaleProxyException e) {
			// If creating or starting either agent fails, the hive deletes itself without
			// registering, and a Responder started before the failure keeps running.
			e.printStackTrace();
			doDelete();
			return;
		}

		registrarDF("Hive");

	}

	@Override
	protected void takeDown() {
		super.takeDown();
		deRegistrarDF();
	}

	public void registrarDF(String type) {
		DFAgentDescription dfd = new DFAgentDescription();
		ServiceDescription sd = new ServiceDescription();

		sd.setName(getClass().toString());
		sd.setType(HiveAgent.class.getSimpleName());
		sd.setOwnership("TFG-SMA");

		Property p = new Property();
		p.setName("Tipus");
		p.setValue(type);
		sd.addProperties(p);

		dfd.addServices(sd);
		dfd.setName(getAID());
		try {
			DFService.register(this, dfd);
			System.out.println("Agent: " + type + " Registrat!");
		} catch (FIPAException fe) {
			fe.printStackTrace();
		}
	}

	public void deRegistrarDF() {
		try {
			DFService.deregister(this);
		} catch (Exception e) {
		}

	}

}
