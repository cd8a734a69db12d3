/*
 * Runs one side of a request/reply exchange, chosen by the first start-up argument. "Initiator" or
 * "Responder" installs a StateMachine in that mode, and any other value deletes the agent. After
 * setup the agent advertises its role in the DF so the Initiator's search can find the Responder,
 * and takeDown removes that entry.
 */
package tfg.sma.core.agent;

import jade.core.Agent;
import jade.core.IMTPException;
import jade.core.ServiceException;
import jade.core.messaging.MessagingHelper;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.Property;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;

import tfg.sma.core.complex.behaviours.StateMachine;

@SuppressWarnings("serial")
public class BaseAgent extends Agent {

	public static final String RESPONDER_ALIAS = "Responder";
	public static final String INITIATOR_ALIAS = "Initiator";

	@Override
	protected void setup() {
		super.setup();

		// The agent role is taken from the first start-up argument
		Object[] arg = getArguments();
		// A null or empty argument array leaves the type empty, so the agent falls through to the
		// unknown branch below.
		String type = "";
		if (arg != null) {
			for (int i = 0; i < arg.length; i++) {
				type = arg[0].toString();
			}
		}

		if (type.equals(INITIATOR_ALIAS)) {
			/*
			 * STATE MACHINE
			 */
			addBehaviour(new StateMachine(this, type));

		} else if (type.equals(RESPONDER_ALIAS)) {
			/*
			 * STATE MACHINE
			 */
			addBehaviour(new StateMachine(this, type));

		} else {
			System.out.println("Unknown type, not starting any agent.");
			doDelete();
			// Returning here skips DF registration for an agent that is already being deleted.
			return;
		}
		registrarDF(type);
	}

	public void createAlias(String alias) {
		MessagingHelper helper;
		try {
			// Gets the Messaging service helper so the name is registered as an alias of this
			// agent; a failure is only printed.
			helper = (MessagingHelper) getHelper("jade.core.messaging.Messaging");
			helper.createAlias(alias);
		} catch (ServiceException | IMTPException e) {
			System.out.println(e.getMessage());
		}
	}

	public void complexInitializationInitiator() {
	}

	@Override
	protected void takeDown() {
		super.takeDown();
		deRegistrarDF();
	}

	public void registrarDF(String type) {
		DFAgentDescription dfd = new DFAgentDescription();
		ServiceDescription sd = new ServiceDescription();

		sd.setName(type);
		// Name holds the role and type holds "BaseAgent"; Searcher matches on exactly these two
		// fields to find Responders.
		sd.setType(BaseAgent.class.getSimpleName());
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
