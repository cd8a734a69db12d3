/*
 * Starts three base agents from the descriptor in one main container and waits for each to
 * register in the DF before any test runs. The agents share a logger, and a handler copies each
 * message into a list. The tests check the variables and DF properties built at setup, an agent
 * that ends when its FCL file can't be loaded, an inference run straight through the data store,
 * the heater copying the thermometer's answered output into its input, DF matching, and the hive
 * window shown without a database. The agents live for the whole class, so a value one test sets
 * stays set for the others.
 */
package tfg.sma.core.v2.behaviours;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tfg.sma.TestSupport.onAgentThread;
import static tfg.sma.TestSupport.waitFor;

import jade.core.AID;
import jade.core.Agent;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.Property;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.wrapper.AgentContainer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.xml.bind.JAXB;

import org.junit.BeforeClass;
import org.junit.Test;

import tfg.sma.TestSupport;
import tfg.sma.core.model.AgentDescriptor;
import tfg.sma.core.model.InferenceDescriptor;
import tfg.sma.core.model.SmaDescriptor;
import tfg.sma.core.model.Variable;
import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.core.v2.agent.HiveAgent;
import tfg.sma.gui.GuiConstants;
import tfg.sma.gui.HiveAgentGui;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.PlatformHelpers;
import tfg.sma.utility.SmaDescriptorProvider;
import tfg.sma.utility.VectorHelpers;

/**
 * The agents of config/Descriptor.xml, started as BringAgents starts them, without a database:
 * setup (J2), inference, ask and answer (J3).
 */
public class ConversationTest {

	/**
	 * Synchronized because the handler adds from the agents' threads while the tests read. It
	 * keeps raw messages, not formatted lines.
	 */
	private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private static final Logger logger = Logger.getLogger(ConversationTest.class.getName());
	private static SmaDescriptor descriptor;
	private static AgentContainer container;
	private static BaseAgent thermometer, luxmeter, heater;

	@BeforeClass
	public static void startAgents() throws Exception {
		// Capturing records here lets a test look for a LogMessages description without reading
		// any file.
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				log.add(r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		descriptor = SmaDescriptorProvider.getDescriptor();
		container = TestSupport.mainContainer();
		thermometer = start(0, null);
		luxmeter = start(1, null);
		heater = start(2, null);
		// Tests need the DF entries in place, so each agent's registered flag is polled. A false
		// result or an exception both count as not registered yet.
		for (BaseAgent a : asList(thermometer, luxmeter, heater)) {
			waitFor("registration", a::getRegisteredDf);
		}
	}

	/**
	 * Passes the descriptor at that index to the agent, together with an inference, the shared
	 * logger and -1L. A null inference means the one whose id is the descriptor's output inference
	 * id. With an explicit inference, the agent is named after that inference so it doesn't clash
	 * with the agent already started from the same descriptor.
	 */
	private static BaseAgent start(int index, InferenceDescriptor inference) throws Exception {
		AgentDescriptor ad = descriptor.getListOfAgents().get(index);
		BaseAgent agent = new BaseAgent();
		agent.setArguments(new Object[] {
				inference != null ? inference : VectorHelpers.searchInference(ad.getOutputInferenceId(), descriptor.getListOfInferences()),
				ad, logger, -1L });
		container.acceptNewAgent(inference != null ? inference.getName() : ad.getName(), agent).start();
		return agent;
	}

	/**
	 * Renders each variable as name=value so groups of them compare as plain strings.
	 */
	private static List<String> values(Vector<Variable> variables) {
		List<String> values = new ArrayList<String>();
		for (Variable v : variables) {
			values.add(v.getName() + "=" + v.getValue());
		}
		return values;
	}

	/**
	 * Reduces DF results to agent ids, ignoring order.
	 */
	private static HashSet<AID> names(DFAgentDescription[] found) {
		HashSet<AID> names = new HashSet<AID>();
		for (DFAgentDescription d : found) {
			names.add(d.getName());
		}
		return names;
	}

	/**
	 * Returns the agent's own input variable, which the tests set directly. An unknown name fails
	 * with that name as the message.
	 */
	private static Variable input(BaseAgent agent, String name) {
		for (Variable v : agent.getAgentInputVariables()) {
			if (v.getName().equals(name)) {
				return v;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Clears the old result first so the wait can't pass on a stale one. It then runs an Inference
	 * on the agent's data store and waits for a result: either the marker string or a vector of
	 * outputs.
	 */
	private static Object infer(BaseAgent agent) throws Exception {
		agent.getDataStore().remove(Inference.RESULT);
		agent.addBehaviour(new Inference(agent.getDataStore(), false));
		waitFor("an inference", () -> agent.getDataStore().get(Inference.RESULT) != null);
		return agent.getDataStore().get(Inference.RESULT);
	}

	@Test
	public void setupTurnsTheFclIntoVariablesAndRegistersTheOutputs() throws Exception {
		assertEquals(new HashSet<String>(asList("temperature=Sense valor", "humidity=Sense valor")),
				new HashSet<String>(values(thermometer.getAgentInputVariables())));
		assertEquals(asList("comfort=Sense valor"), values(thermometer.getAgentOutputVariables()));

		// Collects the properties of the thermometer's first DF service. Per the assertions, the
		// output comfort is registered as a property named after itself, beside the agent's id and
		// the id of the inference it offers.
		Map<String, String> properties = new HashMap<String, String>();
		// The search runs inside a behaviour of the thermometer, as the agent's own searches
		// would.
		for (DFAgentDescription d : onAgentThread(thermometer, () -> PlatformHelpers.getAllBaseAgents(thermometer))) {
			if (d.getName().equals(thermometer.getAID())) {
				Iterator<?> i = ((ServiceDescription) d.getAllServices().next()).getAllProperties();
				while (i.hasNext()) {
					Property p = (Property) i.next();
					properties.put(p.getName(), p.getValue().toString());
				}
			}
		}
		assertEquals("comfort", properties.get("comfort"));
		assertEquals("1", properties.get("id"));
		assertEquals("1", properties.get("InferenceOffered"));
	}

	@Test
	public void aMissingFclIsLoggedAndEndsTheAgent() throws Exception {
		// The inline inference names an FCL file the test expects to be absent. The agent should
		// log the FCL trouble and be deleted.
		BaseAgent agent = start(1, JAXB.unmarshal(
				new StringReader("<Inference id=\"9\"><name>Missing</name><fileName>missing.fcl</fileName></Inference>"),
				InferenceDescriptor.class));
		waitFor("the agent to end", () -> agent.getState() == Agent.AP_DELETED);
		// Matches by prefix because details follow the description in the message.
		assertTrue(log.stream().anyMatch(m -> m.startsWith(LogMessages.FCLTROUBLE.getDescription())));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void inferenceGivesTheRulesOutputOnceEveryInputIsSet() throws Exception {
		// With light still unset, the result is the marker instead of rule output.
		assertEquals("Sense valor", infer(luxmeter));

		// light 175: dark 0.75, bright 0.25, so bad is clipped at 0.75 and good at 0.25; a
		// triangle of base 5 clipped at h keeps 5h(1 - h/2) around its centre: (2.5 * 75 + 7.5 * 35)
		// / 110 = 45/11
		input(luxmeter, "light").setValue(175.0);
		Vector<Variable> result = (Vector<Variable>) infer(luxmeter);
		// The result is the vector of output variables, with comfort first.
		assertEquals("comfort", result.get(0).getName());
		assertEquals(45.0 / 11, (Double) result.get(0).getValue(), 0.01);
	}

	@Test
	public void theAskerCopiesTheAnsweredOutputIntoItsInput() throws Exception {
		// Keeps the heater's comfort input object so the later wait sees the value an answer
		// writes into it.
		Variable comfort = input(heater, "comfort");
		// While the thermometer's inputs are unset, its answer carries the marker, which the
		// heater logs after a bar.
		waitFor("a FAILURE answer", () -> log.contains(heater.getLocalName()
				+ LogMessages.ANSWERRECEIVED.getDescription() + "|Sense valor"));
		assertEquals("Sense valor", comfort.getValue());

		// warm 0.75 AND dry 0.75 give good 0.75; cold 0.25 OR humid 0.25 give bad 0.25: 65/11
		input(thermometer, "temperature").setValue(17.5);
		input(thermometer, "humidity").setValue(40.0);
		// No new trigger is sent here; the test relies on the heater asking again until a Double
		// replaces the marker.
		waitFor("the answered comfort", () -> comfort.getValue() instanceof Double);
		assertEquals(65.0 / 11, (Double) comfort.getValue(), 0.01);
	}

	@Test
	public void agentsAreMatchedByTheirOutputsAndTheInferenceOffered() throws Exception {
		// Strict matching finds only the thermometer. With easyThere the luxmeter qualifies too,
		// since it also outputs comfort but doesn't offer the heater's input inference. No agent
		// outputs temperature or humidity, so the thermometer matches nothing.
		assertEquals(new HashSet<AID>(asList(thermometer.getAID())),
				names(onAgentThread(heater, () -> PlatformHelpers.getMatchingAgents(heater, false))));
		assertEquals(new HashSet<AID>(asList(thermometer.getAID(), luxmeter.getAID())),
				names(onAgentThread(heater, () -> PlatformHelpers.getMatchingAgents(heater, true))));
		assertEquals(0, onAgentThread(thermometer, () -> PlatformHelpers.getMatchingAgents(thermometer, true)).length);
	}

	@Test
	public void withoutDatabaseTheHiveWindowSaysInteractionsAreNotPersisted() throws Exception {
		// Built from an unstarted HiveAgent and an empty agent list. The not-persisted label must
		// appear exactly once.
		HiveAgentGui gui = new HiveAgentGui(new HiveAgent(), new DFAgentDescription[0]);
		assertEquals(1, TestSupport.find(gui, JLabel.class, l -> GuiConstants.NOINTERACTIONSDDBB.equals(l.getText())).size());
	}
}
