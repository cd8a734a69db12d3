package tfg.sma.utility;

import jade.content.lang.sl.SLCodec;
import jade.content.onto.basic.Action;
import jade.core.Agent;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.domain.FIPANames;
import jade.domain.JADEAgentManagement.JADEManagementOntology;
import jade.domain.JADEAgentManagement.ShutdownPlatform;
import jade.lang.acl.ACLMessage;

import java.util.logging.Level;

import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.core.v2.agent.HiveAgent;
import tfg.sma.logging.LogMessages;

/**
 * Class that stores static methods to act on the JADE platform: shut it down, search the DF and
 * start the RMA agent
 */
public class PlatformHelpers {

	/**
	 * Asks the AMS to shut the whole platform down, so every container ends.
	 *
	 * @param agent The agent that asks for it.
	 */
	public static void shutDownJadePlatform(Agent agent) {
		agent.getContentManager().registerLanguage(new SLCodec(), FIPANames.ContentLanguage.FIPA_SL);
		agent.getContentManager().registerOntology(JADEManagementOntology.getInstance());
		ACLMessage m = new ACLMessage(ACLMessage.REQUEST);
		m.addReceiver(agent.getAMS());
		m.setLanguage(FIPANames.ContentLanguage.FIPA_SL);
		m.setOntology(JADEManagementOntology.NAME);
		try {
			agent.getContentManager().fillContent(m, new Action(agent.getAMS(), new ShutdownPlatform()));
			agent.send(m);
		} catch (Exception e) {
			AgentHelpers.logAgent(agent, Level.SEVERE, LogMessages.TERMINATINGJADE.getDescription() + e);
		}
	}

	/**
	 * @return every base agent registered in the DF
	 */
	public static DFAgentDescription[] getAllBaseAgents(Agent agent) throws FIPAException {
		return search(agent, AgentHelpers.VanilaBaseAgentServiceDescription());
	}

	/**
	 * @param easyThere if true, the inference offered is not required to be the agent's input
	 *                  inference.
	 * @return the base agents whose outputs cover the inputs of the agent
	 */
	public static DFAgentDescription[] getMatchingAgents(BaseAgent agent, boolean easyThere) throws FIPAException {
		return search(agent, AgentHelpers.CannonicalServiceDescription(agent, false, easyThere));
	}

	/**
	 * Starts JADE's Remote Monitoring Agent in the container of the Hive agent.
	 */
	public static void createRmaAgent(HiveAgent agent) {
		try {
			agent.getContainerController().createNewAgent("RMA", "jade.tools.rma.rma", null).start();
		} catch (Exception e) {
			AgentHelpers.logAgent(agent, Level.WARNING, LogMessages.AGENTTROUBLE.getDescription() + e);
		}
	}

	private static DFAgentDescription[] search(Agent agent, ServiceDescription sd) throws FIPAException {
		DFAgentDescription template = new DFAgentDescription();
		template.addServices(sd);
		return DFService.search(agent, template);
	}
}
