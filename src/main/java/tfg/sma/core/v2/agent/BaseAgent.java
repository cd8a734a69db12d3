/*
 * Builds a JADE agent from its launch arguments. agentFeatures picks an inference descriptor, an
 * agent descriptor, a logger and a session id out of the arguments and uses them to build a
 * SetupBehaviour. That behaviour gets a wisdom-claim first state, a directory registration state,
 * and a parallel state that runs PrimeBehaviour and, optionally, a periodic Asking behaviour.
 * Behaviours share data through the variables map. The registeredDf flag records whether directory
 * registration worked.
 */
package tfg.sma.core.v2.agent;

import jade.content.lang.sl.SLCodec;
import jade.core.Agent;
import jade.core.behaviours.DataStore;
import jade.core.behaviours.OneShotBehaviour;
import jade.core.behaviours.ParallelBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAException;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import tfg.sma.core.model.AgentDescriptor;
import tfg.sma.core.model.InferenceDescriptor;
import tfg.sma.core.model.Variable;
import tfg.sma.core.v2.behaviours.Asking;
import tfg.sma.core.v2.behaviours.WisdomClaim;
import tfg.sma.core.v2.complex.behaviours.PrimeBehaviour;
import tfg.sma.core.v2.complex.behaviours.SetupBehaviour;
import tfg.sma.core.v2.ontology.TfgSmaOntology;
import tfg.sma.gui.BaseAgentGui;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;

public class BaseAgent extends Agent {

	public static final String AGENTTYPE = "BaseAgent";
	public static final String AGENTGENERICNAME = "Agent";
	/**
	 * Shared values: agentFeatures stores the input inference id under "inputFis", and the input
	 * and output accessors read the "input" and "output" entries.
	 */
	private Map<String, Object> variables= new HashMap<String, Object>();
	private BaseAgentGui agentJadeGui;
	/**
	 * Set to false at setup and to true only after DFService.register succeeds.
	 */
	private Boolean registeredDf;
	private AgentDescriptor agentDescriptor;
	private InferenceDescriptor outputInferenceDescriptor;
	private Logger logger;
	private DataStore dataStore;
	private Long sessionId;

	@Override
	protected void setup() {

		registeredDf = false;
		super.setup();
		this.agentFeatures();

	}

	private void agentFeatures() {

		SetupBehaviour setupB = new SetupBehaviour(this);
		// WHEN_ANY ends this state as soon as any one child finishes, so PrimeBehaviour or Asking
		// finishing stops both.
		ParallelBehaviour parallelB=new ParallelBehaviour(this, ParallelBehaviour.WHEN_ANY);

		getContentManager().registerOntology(TfgSmaOntology.getInstance());
		getContentManager().registerLanguage(new SLCodec());


		// Arguments are matched by simple class name, so their order does not matter and other
		// types are ignored; a repeated type overwrites the stored field.
		for (Object o : getArguments()) {

			switch (o.getClass().getSimpleName()) {

			case "InferenceDescriptor":
				outputInferenceDescriptor = (InferenceDescriptor) o;
				setupB.registerFirstState(new WisdomClaim(outputInferenceDescriptor.getFileName()), SetupBehaviour.WISDOM);
				break;

			case "AgentDescriptor":
				this.agentDescriptor = (AgentDescriptor) o;
				askPeriod(agentDescriptor, parallelB);
				variables.put("inputFis", this.agentDescriptor.getInputInferenceId());
				break;
			case "Logger":
				logger = (Logger) o;
				break;
			case "Long":
				this.sessionId = (Long)o;
				break;
			}
		}

		// The state reads the agentDescriptor field when it runs, after the argument loop has
		// filled it.
		setupB.registerState(new OneShotBehaviour() {

			@Override
			public void action() {

				registrarDF(agentDescriptor);		
			}
		}, SetupBehaviour.REGISTRATION);

		
		parallelB.addSubBehaviour(new PrimeBehaviour(this));			
		setupB.registerState(parallelB, SetupBehaviour.PARALLEL_PRIME_ASK);

		addBehaviour(setupB);


	}

	private void askPeriod(AgentDescriptor ad, ParallelBehaviour b) {

		// The cast applies before the multiplication: an ask period of 5 gives 5000, and 0 adds no
		// Asking child.
		long askPeriod = (long) ad.getAskPeriod()*1000;

		if (askPeriod != 0) {

			b.addSubBehaviour(new Asking(this, askPeriod));
		}
	}

	/**
	 * Logs the shutdown, runs the base take-down, then removes the directory entry;
	 * unregisteredTakeDown is the same except that it leaves the directory alone.
	 */
	public void registeredTakeDown() {

		AgentHelpers.logAgent(this, Level.WARNING, this.getName()+LogMessages.AGENTDOWN.getDescription());
		super.takeDown();
		this.deRegistrarDF();
	}

	public void unregisteredTakeDown() {

		AgentHelpers.logAgent(this, Level.WARNING, this.getName()+LogMessages.AGENTDOWN.getDescription());
		super.takeDown();
	}


	public void registrarDF(AgentDescriptor ad) {

		DFAgentDescription dfd = new DFAgentDescription();
		dfd.addServices(AgentHelpers.CannonicalServiceDescription(this, true, false));
		dfd.setName(getAID());
		try {

			// If this throws FIPAException, a warning is logged and registeredDf stays false.
			DFService.register(this, dfd);
			AgentHelpers.logAgent(this, Level.INFO, this.getAID().getLocalName()+LogMessages.AGENTREGISTERED.getDescription());
			this.registeredDf=true;

		} catch (FIPAException e) {

			AgentHelpers.logAgent(this, Level.WARNING, this.getAID().getLocalName()+LogMessages.AGENTTROUBLE.getDescription()+e);
		}
	}


	public void deRegistrarDF() {


		// If deregistration throws anything, the exception is dropped and nothing is logged.
		try {

			DFService.deregister(this);
			AgentHelpers.logAgent(this, Level.INFO, this.getAID().getLocalName()+LogMessages.AGENTUNREGISTERED.getDescription());

		} catch (Exception e) {

		}

	}


	/**
	 * Returns the live map, so changes made by callers are visible to the agent.
	 */
	public Map<String, Object> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, Object> variables) {
		this.variables = variables;
	}

	public BaseAgentGui getMyGui() {
		return agentJadeGui;
	}

	public void setMyGui(BaseAgentGui myGui) {
		this.agentJadeGui = myGui;
	}

	public Vector<Variable> getAgentOutputVariables() {
		// Unchecked cast of the "output" entry; returns null when the map has no such entry.
		return (Vector<Variable>) variables.get("output");
	}

	public Vector<Variable> getAgentInputVariables() {
		return (Vector<Variable>) variables.get("input");
	}

	public Boolean getRegisteredDf() {
		return registeredDf;
	}

	public BaseAgentGui getAgentJadeGui() {
		return agentJadeGui;
	}

	public InferenceDescriptor getOutputInferenceDescriptor() {
		return outputInferenceDescriptor;
	}

	public AgentDescriptor getAgentDescriptor() {
		return agentDescriptor;
	}

	public DataStore getDataStore() {
		return dataStore;
	}
	
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	public Logger getLogger() {
		return logger;
	}

	public Long getSessionId() {
		return sessionId;
	}

}
