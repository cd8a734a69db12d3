package tfg.sma.gui;

import jade.core.AID;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.lang.acl.ACLMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import tfg.sma.core.v2.agent.HiveAgent;
import tfg.sma.ddbb.DbManager;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;
import tfg.sma.utility.PlatformHelpers;

/**
 * This heavy-weight class is the GUI of the Hive Agent. From here the user is
 * able to access the info of the system by manipulating agents.
 *
 */
public class HiveAgentGui extends JFrame {
	/**
	 * Reloads the interactions of this session off the event thread. A failure is only printed,
	 * and the next tick tries again.
	 */
	private class RefreshAgentDataTableWorker extends SwingWorker<Void, String> {
		@Override
		protected Void doInBackground() throws Exception {
			try {
				DbManager.refreshTableModel(dataTable,
						DbManager.getInstance().getTfgSmaInteractions(sessionId));
			} catch (ClassNotFoundException | SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Milliseconds between data table refreshes, i.e. every 5 s.
	 */
	private final Long REFRESHPERIOD = 5000L;
	private JPanel leftPanel = new JPanel(new BorderLayout());
	private JPanel rightPanel = new JPanel(new BorderLayout());
	private JPanel searchPanel = new JPanel(new BorderLayout());
	private JPanel dataPanel = new JPanel(new BorderLayout());
	private JPanel buttonsPanel = new JPanel();
	private JTextField filterField = new JTextField();
	private JButton greetBaseAgent, greetRmaAgent;
	private JTable agentsTable, dataTable;
	private AID selectedAgent;
	private Long sessionId;

	/**
	 * Generate the GUI for the Hive Agent.
	 * 
	 * @param agent
	 *            The HiveAgent.
	 * @param agents
	 *            The agents to list.
	 */
	public HiveAgentGui(HiveAgent agent, DFAgentDescription[] agents) {
		super(agent.getLocalName());
		sessionId = agent.getSessionId();
		setVanillaGuiProperties();
		searchPanel.add(new JLabel(GuiConstants.SEARCHCRITERIA), BorderLayout.WEST);
		// filterField must hold its search box before prepareAgentsTable binds the row filter to
		// it.
		searchPanel.add(filterField);
		leftPanel.add(prepareAgentsTable(agents, agent), BorderLayout.NORTH);
		leftPanel.add(searchPanel, BorderLayout.SOUTH);
		// Without a database connection, a warning label replaces the interactions table.
		if (DbManager.isCONNECTION_OK())
			dataPanel.add(prepareAgentsDataTable(agent), BorderLayout.NORTH);
		else
			dataPanel.add(setNoInteractionsDDBB(), BorderLayout.CENTER);
		// Creates greetBaseAgent, which the row selection listener enables. It runs before the
		// frame is shown, so no selection can happen first.
		prepareButtons(agent);
		rightPanel.add(dataPanel, BorderLayout.BEFORE_LINE_BEGINS);
		rightPanel.add(buttonsPanel, BorderLayout.SOUTH);
		add(leftPanel, BorderLayout.BEFORE_LINE_BEGINS);
		add(rightPanel);
		pack();
		if (DbManager.isCONNECTION_OK()) { // Avoid this thread if the DDBB is
			// not being used.
			refreshAgentsDataTable();
		}
	}

	/**
	 * "Vanilla" GUI properties.
	 */
	private void setVanillaGuiProperties() {
		setResizable(false);
		// Closing must go through the confirmation in prepareButtons; only a YES answer shuts the
		// platform down.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setIconImage(new ImageIcon(GuiConstants.UOCICON).getImage());
		leftPanel.setBorder(BorderFactory.createTitledBorder(GuiConstants.BORDER_AGENTS_TITTLE));
		rightPanel.setBorder(BorderFactory.createTitledBorder(GuiConstants.BORDER_DATA_TITTLE));

	}

	/**
	 * Generates the table with the agents currently awake in the platform.
	 * 
	 * @param agents
	 *            All the agent in the container.
	 * @return
	 */
	private JScrollPane prepareAgentsTable(DFAgentDescription[] agents, HiveAgent agent) {
		String[] columnNames = { GuiConstants.NAMEAGENTCOL };
		Object[][] data = null;
		if (agents != null) {
			// Each row holds the local name in column 0 and the AID in column 1. With a single
			// column name only column 0 is shown, but the model still returns the AID for index 1.
			data = new Object[agents.length][2];
			for (int i = 0; i < agents.length; i++) {
				data[i][0] = agents[i].getName().getLocalName();
				data[i][1] = agents[i].getName();
			}
		}
		agentsTable = new JTable(data, columnNames);
		// A null default editor makes every cell read-only.
		agentsTable.setDefaultEditor(Object.class, null);
		agentsTable.setFillsViewportHeight(true);
		agentsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		listenerFiltreTauleAgents(agentsTable, filterField);
		listenerRowAgentsTable(agentsTable, agent);
		JScrollPane tableScrollPane = new JScrollPane(agentsTable);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		return tableScrollPane;
	}

	/**
	 * Generates a table in which the user can consult the interactions of the
	 * current session.
	 * 
	 * @param agent
	 *            The hive agent.
	 * @return The pane to show in the GUI.
	 */
	private JScrollPane prepareAgentsDataTable(HiveAgent agent) {
		CreateGuiDataTable(agent);
		JScrollPane dataTableScrollPane = new JScrollPane(dataTable);
		dataTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		dataTable.setFillsViewportHeight(true);
		dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		return dataTableScrollPane;
	}

	/**
	 * Creates the buttons for the agent GUI.
	 * 
	 * @param agent
	 *            The HiveAgent.
	 */
	private void prepareButtons(final HiveAgent agent) {
		final JFrame frame = this;
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				if (JOptionPane.showConfirmDialog(frame, GuiConstants.EXIT, GuiConstants.EXITT_TITTLE,
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					// The session is closed in the database only when connected. The finally block
					// shuts the platform down even if closing the session fails.
					try {
						if (DbManager.isCONNECTION_OK())
							DbManager.getInstance().closeTfgSmaSession(agent.getSessionId());
					} catch (ClassNotFoundException | SQLException e) {
						e.printStackTrace();
					} finally {
						PlatformHelpers.shutDownJadePlatform(agent);
					}
				}
			}
		});
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
		greetBaseAgent = new JButton(GuiConstants.ACCESAGENT);
		listenerGreetBaseAgent(greetBaseAgent, agent);
		// Stays disabled until an agent row is selected, so selectedAgent is set before any query
		// is sent.
		greetBaseAgent.setEnabled(false);
		greetRmaAgent = new JButton(GuiConstants.ACCESRMA);
		listenerGreetRmaAgent(greetRmaAgent, agent);
		greetRmaAgent.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonsPanel.add(greetBaseAgent);
		buttonsPanel.add(greetRmaAgent);
	}

	/**
	 * Builds the warning label shown when interactions are not persisted.
	 * 
	 * @return The warning label.
	 */
	private JLabel setNoInteractionsDDBB() {
		JLabel noInteractionsDDBB = new JLabel(GuiConstants.NOINTERACTIONSDDBB,
				UIManager.getIcon("OptionPane.warningIcon"), SwingConstants.CENTER);
		return noInteractionsDDBB;
	}

	/**
	 * Triggers a request for informing the user about the selected BaseAgent.
	 */
	private void sendToBaseAgent(HiveAgent agent) {
		// A QUERY_IF with no content sent to the selected agent.
		ACLMessage m = new ACLMessage(ACLMessage.QUERY_IF);
		m.addReceiver(selectedAgent);
		agent.send(m);
	}

	/**
	 * Creates the Data GUI table with the fetched data of executed sessions.
	 * 
	 * @param ha
	 *            The HiveAgent.
	 */
	private void CreateGuiDataTable(HiveAgent ha) {
		// On failure the error is logged and dataTable stays empty until a refresh fills it.
		dataTable = new JTable();
		dataTable.setDefaultEditor(Object.class, null); // Makes the cells
		// non-editable
		try {
			dataTable.setModel(
					DbManager.buildTableModel(DbManager.getInstance().getTfgSmaInteractions(ha.getSessionId())));
		} catch (ClassNotFoundException e) {
			AgentHelpers.logAgent(ha, Level.SEVERE, LogMessages.HIVEAGENTDATATABLEEXCEPTION.getDescription() + e);
		} catch (SQLException e) {
			AgentHelpers.logAgent(ha, Level.SEVERE, LogMessages.HIVEAGENTDATATABLEEXCEPTION.getDescription() + e);
		}

	}

	/**
	 * Updates the agents data table each given period of time defined in
	 * attribute REFRESHPERIOD.
	 */
	private void refreshAgentsDataTable() {
		Timer t = new Timer();
		// Runs first with no delay, then every REFRESHPERIOD. Each tick starts a new worker, so
		// the database work never runs on the timer thread.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				RefreshAgentDataTableWorker rgt = new RefreshAgentDataTableWorker();
				rgt.execute();
			}
		}, 0, REFRESHPERIOD);

	}

	/**
	 * Attaches a listener to the element passed by parameter.
	 * 
	 * @param table
	 *            The <tt>JTable</tt> to addd the listener.
	 * @param agent
	 *            The HiveAgent.
	 */
	private void listenerRowAgentsTable(JTable table, HiveAgent agent) {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while the user is still dragging the selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					int selectedRow = lsm.getMinSelectionIndex();
					// The row sorter and filter reorder the view, so the view index is converted
					// to a model index before the AID is read.
					selectedAgent = (AID) table.getModel().getValueAt(table.convertRowIndexToModel(selectedRow), 1);
					// Never disabled again here; a later empty selection keeps the last chosen
					// agent.
					greetBaseAgent.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Listener for the filter search box to filter the agents in the Agents
	 * Table.
	 * 
	 * @param table
	 *            The <tt>JTable</tt> to addd the listener.
	 * @param filterField
	 *            The <tt>JTextField</tt> to be bounded to the Agent Table.
	 */
	private void listenerFiltreTauleAgents(JTable table, JTextField filterField) {
		final TableRowSorter<TableModel> trowSorter = new TableRowSorter<TableModel>(table.getModel());
		table.setRowSorter(trowSorter);
		filterField.getDocument().addDocumentListener(new DocumentListener() {
			/**
			 * Filter agents in the Agents Table and sort them.
			 */
			private void filterAndSorter() {
				String inputText = filterField.getText();
				// Blank or whitespace-only text removes the filter and shows every agent.
				if (inputText.trim().length() == 0) {
					trowSorter.setRowFilter(null);
				} else {
					// Case-insensitive substring match. Pattern.quote makes typed characters
					// literal, so "a.1" matches only "a.1", not "ab1".
					trowSorter.setRowFilter(RowFilter.regexFilter("(?i)" + Pattern.quote(inputText)));
				}
			}

			public void removeUpdate(DocumentEvent e) {
				filterAndSorter();
			}

			public void insertUpdate(DocumentEvent e) {
				filterAndSorter();
			}

			public void changedUpdate(DocumentEvent e) {
				filterAndSorter();
			}
		});

	}

	/**
	 * Sets the activation of sending action to the BaseAgent when click
	 * action-button.
	 * 
	 * @param actionButton
	 *            The <tt>JButton</tt> pressed to trigger the action.
	 * @param ha
	 *            The HiveAgent.
	 */

	private void listenerGreetBaseAgent(JButton actionButton, final HiveAgent ha) {
		actionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sendToBaseAgent(ha);
			}
		});
	}

	/**
	 * Sets the creation of the RMA agent when click action-button.
	 * 
	 * @param actionButton
	 *            The <tt>JButton</tt> pressed to trigger the action.
	 * @param ha
	 *            The HiveAgent.
	 */
	private void listenerGreetRmaAgent(JButton actionButton, final HiveAgent ha) {
		actionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PlatformHelpers.createRmaAgent(ha);
			}
		});
	}

	/**
	 * Make visible the agent GUI in the center of the screen.
	 */
	public void showGui() {
		// We make our GUI visible in a cool way... centered :)
		pack();
		// Same centering as BaseAgentGui.showGui; pack() first so the size is final.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int centerX = (int) screenSize.getWidth() / 2;
		int centerY = (int) screenSize.getHeight() / 2;
		setLocation(centerX - getWidth() / 2, centerY - getHeight() / 2);
		super.setVisible(true);
	}
}
