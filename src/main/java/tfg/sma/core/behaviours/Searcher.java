/*
 * Queries the DF once for agents registered as Responder BaseAgents and puts the result array in
 * the data store under FOUNDAGENTS, where Sender reads it. onEnd reports OK only when at least one
 * agent was found, so StateMachine moves on to the sender only then.
 */
package tfg.sma.core.behaviours;

import jade.core.behaviours.DataStore;
import jade.core.behaviours.OneShotBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;

import tfg.sma.core.agent.BaseAgent;

@SuppressWarnings("serial")
public class Searcher extends OneShotBehaviour {

	/**
	 * Return values enumeration
	 */
	public static final int OK = 0;
	public static final int KO = -1;

	/**
	 * DataStore keys enumeration
	 */
	public static final String FOUNDAGENTS = "foundAgent";

	/**
	 * Local status variable
	 */
	private int status;

	public Searcher(DataStore ds) {
		setDataStore(ds);
	}

	@Override
	public void action() {
		traditionalSearch();
	}

	/**
	 * Searches the DF for the agents registered as Responder and stores them under FOUNDAGENTS.
	 */
	public void traditionalSearch() {
		status = KO;
		DFAgentDescription template = new DFAgentDescription();
		ServiceDescription sd = new ServiceDescription();
		// Name and type mirror what BaseAgent.registrarDF writes for the Responder role, so the
		// Initiator, registered under the name "Initiator", does not match.
		sd.setName(BaseAgent.RESPONDER_ALIAS);
		sd.setType(BaseAgent.class.getSimpleName());
		template.addServices(sd);
		try {
			DFAgentDescription[] agents = DFService.search(myAgent, template);
			// The array is stored even when empty; status stays KO in that case and when the
			// search throws.
			getDataStore().put(FOUNDAGENTS, agents);
			if (agents.length > 0) {
				status = OK;
			}
		} catch (FIPAException fe) {
			System.out.println(fe.getMessage());
		}
	}

	@Override
	public int onEnd() {
		return status;
	}

}
