/*
 * Drives the whole program in this JVM. A HiveAgent started in a fresh main container opens the
 * window titled Hive, and the tests work through that window, the agent windows and the database.
 * The agents, windows and session are shared, and the tests run in name order: j10 first, then j1
 * and j4 to j9. Later tests build on earlier state; for example, j7 expects what j5 entered, and
 * j9 ends the platform last. The log check reads only what was appended after the class started.
 */
package tfg.sma.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tfg.sma.TestSupport.find;
import static tfg.sma.TestSupport.onEdt;
import static tfg.sma.TestSupport.query;
import static tfg.sma.TestSupport.waitFor;
import static tfg.sma.TestSupport.window;

import jade.core.Agent;
import jade.wrapper.AgentContainer;

import java.awt.Label;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tfg.sma.TestSupport;
import tfg.sma.core.v2.agent.HiveAgent;
import tfg.sma.gui.GuiConstants;
import tfg.sma.logging.LogMessages;

/**
 * The whole program as TfgSma starts it, driven through its windows: J1, J4 to J10, in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TfgSmaTest {

	/**
	 * The row text the agents table shows for the thermometer, which is also the title of its
	 * window.
	 */
	private static final String THERMOMETER = "1 | Thermometer | Thermal comfort |";
	private static final File LOG = new File("log/SMA.log");
	private static long logStart;
	private static AgentContainer container;
	private static HiveAgent hive;
	private static Window hiveWindow;

	@BeforeClass
	public static void start() throws Exception {
		// The file is appended to across runs, so its length now marks where this run's lines
		// begin.
		logStart = LOG.length();
		container = TestSupport.mainContainer();
		hive = new HiveAgent();
		container.acceptNewAgent("Hive", hive).start();
		hiveWindow = window("Hive");
	}

	/**
	 * The agents table has one column and the interactions table more, which is how the two are
	 * told apart.
	 */
	private static JTable table(boolean agents) {
		return find(hiveWindow, JTable.class, t -> (t.getColumnCount() == 1) == agents).get(0);
	}

	private static List<Object> rows(JTable table) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < table.getRowCount(); i++) {
			rows.add(table.getValueAt(i, 0));
		}
		return rows;
	}

	/**
	 * doClick runs on the event thread, and onEdt waits until the click's handlers return.
	 */
	private static void click(Window w, String text) throws Exception {
		JButton b = find(w, JButton.class, x -> text.equals(x.getText())).get(0);
		onEdt(b::doClick);
	}

	/**
	 * Each variable's field is a client property, keyed by the variable name, of some component in
	 * the window. This finds the first component holding one and returns that field.
	 */
	private static JTextField field(Window w, String variable) {
		return (JTextField) find(w, JComponent.class, c -> c.getClientProperty(variable) instanceof JTextField).get(0)
				.getClientProperty(variable);
	}

	/**
	 * Reads the status of the hive's current session straight from the database.
	 */
	private static String status() throws Exception {
		return (String) query("SELECT SSIMULATION_STATUS FROM TFG_SMA_SESSION WHERE ISESSIONID = ?", hive.getSessionId()).get(0)[0];
	}

	@Test
	public void j1StartListsEveryAgentOfTheDescriptorAndOpensASession() throws Exception {
		List<Object> rows = rows(table(true));
		// Sorted because only the set of rows is checked, not their order.
		rows.sort(null);
		assertEquals(Arrays.asList(THERMOMETER, "2 | Luxmeter | Light comfort |", "3 | Heater | Heating |"), rows);
		assertEquals("STARTED", status());
	}

	@Test
	public void j10EventsAreAppendedToTheLogFile() throws Exception {
		// Skips the bytes logged before this run by offsetting with logStart.
		String log = new String(Files.readAllBytes(LOG.toPath())).substring((int) logStart);
		// Each line must carry the LogFormatter timestamp and level, then the agent's row text and
		// the registration message. (?s) lets .* cross lines, and \R matches the line break.
		assertTrue(log, log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} INFO 1 \\| Thermometer \\| Thermal comfort \\|Agent registration complete \\R.*"));
	}

	@Test
	public void j4AgentInformationOpensTheAgentWindow() throws Exception {
		JTable agents = table(true);
		// For each agent, selects its row and opens its window. The heater asks others, so it
		// shows heating.fcl, one editable field and the asking label. The thermometer has two
		// editable inputs, and each window has one read-only output.
		for (String name : Arrays.asList(THERMOMETER, "3 | Heater | Heating |")) {
			onEdt(() -> {
				// The row is looked up and selected on the event thread, where Swing state is
				// changed.
				int row = rows(agents).indexOf(name);
				agents.setRowSelectionInterval(row, row);
			});
			click(hiveWindow, GuiConstants.ACCESAGENT);
			Window w = window(name);
			boolean asking = name.contains("Heater");
			assertEquals(asking ? "heating.fcl" : "thermal.fcl", find(w, Label.class, l -> true).get(0).getText());
			assertEquals(asking ? 1 : 2, find(w, JTextField.class, JTextField::isEditable).size());
			assertEquals(1, find(w, JTextField.class, f -> !f.isEditable()).size());
			assertEquals(asking, !find(w, JLabel.class, l -> GuiConstants.ASKING.equals(l.getText())).isEmpty());
		}
	}

	@Test
	public void j5InputsFedFromTheWindowGiveTheLocalInference() throws Exception {
		// Reuses the window that j4 opened.
		Window w = window(THERMOMETER);
		JTextField comfort = field(w, "comfort");
		onEdt(() -> {
			field(w, "temperature").setText("17.5");
			field(w, "humidity").setText("40");
		});
		click(w, GuiConstants.VALUESTOAGENT);
		// After the values are sent, a showing label displays the accepted temperature.
		assertEquals(1, find(w, JLabel.class, l -> "17.5".equals(l.getText()) && l.isShowing()).size());
		click(w, GuiConstants.INFERENCEBUTTON);
		waitFor("the local inference", () -> !comfort.getText().isEmpty());
		assertEquals(65.0 / 11, Double.parseDouble(comfort.getText()), 0.01);

		// a field that is not a number is logged, and its input keeps its value
		onEdt(() -> {
			field(w, "humidity").setText("wet");
			comfort.setText("");
		});
		click(w, GuiConstants.VALUESTOAGENT);
		click(w, GuiConstants.INFERENCEBUTTON);
		waitFor("the second inference", () -> !comfort.getText().isEmpty());
		// The same result shows the earlier humidity of 40 was kept.
		assertEquals(65.0 / 11, Double.parseDouble(comfort.getText()), 0.01);
		String activity = find(w, JTextArea.class, a -> true).get(0).getText();
		// The window's first text area is its activity log, which names the field that failed to
		// parse.
		assertTrue(activity, activity.contains(LogMessages.PARSINGEXCEPTION.getDescription() + "humidity"));
	}

	@Test
	public void j6TheSearchFieldFiltersTheAgents() throws Exception {
		JTextField filter = find(hiveWindow, JTextField.class, f -> true).get(0);
		// Matching ignores case.
		onEdt(() -> filter.setText("tHERMO"));
		assertEquals(Arrays.asList(THERMOMETER), rows(table(true)));
		// A blank filter brings back all three agents.
		onEdt(() -> filter.setText(" "));
		assertEquals(3, table(true).getRowCount());
	}

	@Test
	public void j7InteractionsAreStoredAndShown() throws Exception {
		String interactions = "SELECT IINTERACTIONID FROM TFG_SMA_SESSION_INTERACTION WHERE ISESSIONID = ? AND SSOURCE = ? AND STARGET = 'Thermometer' AND IINFERENCEID = 1";
		// Waits for the heater's request to the thermometer to be stored, then reads the HUMAN
		// interaction from j5 with inputs 17.5 and 40 and output 65/11.
		waitFor("an answered request", () -> !query(interactions, hive.getSessionId(), "Heater").isEmpty());
		Object human = query(interactions, hive.getSessionId(), "HUMAN").get(0)[0];
		Map<String, Object> variables = new HashMap<String, Object>();
		for (Object[] v : query("SELECT SNAME, STYPE, FVALUE FROM TFG_SMA_INTERACTION_VARIABLE WHERE IINTERACTIONID = ?", human)) {
			variables.put(v[0] + " " + v[1], v[2]);
		}
		assertEquals(17.5, variables.get("temperature input"));
		assertEquals(40.0, variables.get("humidity input"));
		assertEquals(65.0 / 11, (Double) variables.get("comfort output"), 0.01);

		// More rows may arrive meanwhile, so the wait accepts any count of at least what was
		// stored.
		int stored = query("SELECT 1 FROM TFG_SMA_SESSION_INTERACTION WHERE ISESSIONID = ?", hive.getSessionId()).size();
		waitFor("the table to refresh", () -> table(false).getRowCount() >= stored);
	}

	@Test
	public void j8RmaAgentStartsTheRma() throws Exception {
		click(hiveWindow, GuiConstants.ACCESRMA);
		// The started agent is looked up under the name RMA.
		waitFor("the RMA agent", () -> container.getAgent("RMA") != null);
	}

	@Test
	public void j9ClosingAsksAndYesEndsTheSessionAndThePlatform() throws Exception {
		for (String answer : Arrays.asList("No", "Yes")) {
			// Dispatched later on the event thread because a modal confirm dialog would block the
			// caller, which must go on to click it.
			SwingUtilities.invokeLater(() -> hiveWindow.dispatchEvent(new WindowEvent(hiveWindow, WindowEvent.WINDOW_CLOSING)));
			click(window(GuiConstants.EXITT_TITTLE), answer);
			if (answer.equals("No")) {
				// Gives No a second to act, then checks that the session and hive are untouched.
				Thread.sleep(1000);
				assertEquals("STARTED", status());
				assertTrue(hive.getState() != Agent.AP_DELETED);
			}
		}
		// Yes ends the session and shuts the platform down, which deletes the hive.
		waitFor("the platform to end", () -> hive.getState() == Agent.AP_DELETED);
		assertEquals("ENDED", status());
	}
}
