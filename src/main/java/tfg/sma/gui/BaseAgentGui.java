/*
 * Builds a Swing window for one BaseAgent that shows its input and output variables, lets the user
 * type input values, push them into the agent and start a local inference, and keeps an activity
 * log. The constructor fills the panels first and adds the two buttons afterwards. Each input text
 * field, each output text field and each current-value label is stored as a client property of its
 * panel. Fields are keyed by variable name and labels by name plus "_label". Later updates find
 * widgets only through these keys, so variable names must stay the same as when the window was
 * built. Both buttons start disabled, and document listeners on the input fields turn them on or
 * off.
 */
package tfg.sma.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Map.Entry;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import tfg.sma.core.model.Variable;
import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.core.v2.behaviours.Inference;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;

public class BaseAgentGui extends JFrame {
	private BaseAgent myAgent;
	private JPanel infoPanel = new JPanel();
	private JPanel inputPanel = new JPanel();
	private JPanel outputPanel = new JPanel();
	private JPanel agentVariablesPanel = new JPanel();
	/**
	 * Fifteen visible rows; the width is set by the frame layout, not by the column count.
	 */
	private JTextArea logTextArea = new JTextArea(15, 1);
	private JScrollPane logPanel = new JScrollPane(logTextArea);
	private JButton addButton = new JButton(GuiConstants.VALUESTOAGENT);
	private JButton askButton = new JButton(GuiConstants.INFERENCEBUTTON);


	/**
	 * BaseAgent GUI wrapper.
	 * 
	 * @param agent
	 */
	public BaseAgentGui(BaseAgent agent) {
		super(agent.getLocalName());
		this.myAgent = agent;
		// Order matters: the variable widgets must be added before prepareButtons, so that each
		// button ends up after them at the bottom of its panel.
		setVanillaGuiProperties();
		prepareBaseAgentGui();
		prepareButtons();

		// Now we move our elements into the main frame.
		add(this.infoPanel, BorderLayout.NORTH);
		add(this.agentVariablesPanel, BorderLayout.CENTER);
		add(this.logPanel, BorderLayout.SOUTH);
		pack();
	}

	public ActionListener propagateGuiValuesToAgent() {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the "input" entry is read; output values are never taken from the GUI.
				for (Entry<String, Object> entry : myAgent.getVariables().entrySet()) {
					String values = "";
					switch (entry.getKey()) {
					case "input":
						@SuppressWarnings("unchecked")
						Vector<Variable> inputVector = ((Vector<Variable>) entry.getValue());
						for (Variable v : inputVector) {
							try {
								// If the text does not parse as a double, the exception is logged,
								// and the variable keeps its previous value and is left out of the
								// logged summary.
								v.setValue(Double.parseDouble(((JTextField) inputPanel.getClientProperty(v.getName())).getText()));
								values += v.getName() + "=" + v.getValue() + " ";
								notifyInputLabel(v);
							} catch (NumberFormatException ex) {
								AgentHelpers.logAgent(myAgent, Level.WARNING,
										myAgent.getAID().getLocalName() + LogMessages.PARSINGEXCEPTION.getDescription() + v.getName() + " " + ex);
							}
						}
						// One summary line per click, e.g. "a=1.0 b=2.5 ", listing only the
						// variables that parsed.
						AgentHelpers.logAgent(myAgent, Level.INFO,
								myAgent.getAID().getLocalName() + LogMessages.AGENTMANUALLYFED.getDescription() + ": " + values);
						break;
					default:
						break;
					}
				}
				// Enabled even when some fields failed to parse, since the agent still holds a
				// value for every input.
				askButton.setEnabled(true);
			}
		};
	}

	public ActionListener performOwnInference(final BaseAgent agent) {
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click adds a new Inference behaviour, so repeated clicks queue several
				// inferences on the agent.
				agent.addBehaviour(new Inference(agent.getDataStore(), true));
			}
		};
	}

	/**
	 * Pushes the agent's current values back into the fields, for example after the agent receives
	 * values from elsewhere; input labels are refreshed too.
	 */
	public void notifyGuiNewValues() {
		for (Variable v : myAgent.getAgentInputVariables()) {
			((JTextField) inputPanel.getClientProperty(v.getName())).setText(v.getValue().toString());
			notifyInputLabel(v);
		}
		for (Variable v : myAgent.getAgentOutputVariables()) {
			((JTextField) outputPanel.getClientProperty(v.getName())).setText(v.getValue().toString());
		}
	}

	/**
	 * Make visible the agent GUI in the center of the screen.
	 */
	public void showGui() {
		// We make our GUI visible in a cool way... centered :)
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int centerX = (int) screenSize.getWidth() / 2;
		int centerY = (int) screenSize.getHeight() / 2;
		// Screen 1920x1080 and window 400x300 give a location of (960-200, 540-150) = (760, 390).
		setLocation(centerX - getWidth() / 2, centerY - getHeight() / 2);
		super.setVisible(true);
	}

	public void logActivity(String m) {
		// Each entry is prefixed with the current date and time as formatted by Date.toString.
		logTextArea.append(Calendar.getInstance().getTime() + " " + m + "\n");
	}

	/**
	 * Sets the "vanilla" properties for the BaseAgentGui.
	 */
	private void setVanillaGuiProperties() {
		setIconImage(new ImageIcon(GuiConstants.UOCICON).getImage());

		logTextArea.setEditable(false);

		infoPanel.setBorder(BorderFactory.createTitledBorder(GuiConstants.AGENTINFORMATION));
		inputPanel.setBorder(BorderFactory.createTitledBorder(GuiConstants.INPUTVALUES));
		outputPanel.setBorder(BorderFactory.createTitledBorder(GuiConstants.OUTPUTVALUES));
		logPanel.setBorder(BorderFactory.createTitledBorder(GuiConstants.ACTIVITY));
		logPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	}

	/**
	 * Sets and prepares the JPanels (text boxes) for the current agent.
	 */
	private void prepareBaseAgentGui() {
		// We fill our panels.
		infoPanel.add(new Label(myAgent.getOutputInferenceDescriptor().getFileName()));
		// The "asking" indicator appears only when the agent polls others, i.e. when its ask
		// period is positive.
		if (myAgent.getAgentDescriptor().getAskPeriod() > 0)
			infoPanel.add(new JLabel(GuiConstants.ASKING, new ImageIcon(GuiConstants.ASKINGICON), SwingConstants.CENTER));

		for (Entry<String, Object> entry : myAgent.getVariables().entrySet()) {
			switch (entry.getKey()) {
			case "input":
				@SuppressWarnings("unchecked")
				Vector<Variable> inputVector = ((Vector<Variable>) entry.getValue());
				inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.PAGE_AXIS));
				JTextField[] f = new JTextField[inputVector.size()];
				int i = 0;
				for (Variable v : inputVector) {
					inputPanel.add(new JLabel(v.getName()));
					JTextField fieldValue = new JTextField();
					fieldValidationListener(fieldValue);
					// This key is how propagateGuiValuesToAgent and notifyGuiNewValues find the
					// field later.
					inputPanel.putClientProperty(v.getName(), fieldValue);
					inputPanel.add(fieldValue);
					f[i] = fieldValue;
					i++;
					JLabel currentValueLabel = new JLabel(v.getValue().toString());
					registerJLabel(currentValueLabel, v.getName());
					inputPanel.add(currentValueLabel);
				}
				// Attached only after the loop, so the array holds every input field.
				commonListener(f, myAgent);
				break;

			case "output":
				@SuppressWarnings("unchecked")
				Vector<Variable> outputVector = ((Vector<Variable>) entry.getValue());
				outputPanel.setLayout(new BoxLayout(outputPanel, BoxLayout.PAGE_AXIS));
				for (Variable v : outputVector) {
					outputPanel.add(new JLabel(v.getName()));
					JTextField fieldValue = new JTextField();
					// Output fields are display-only and are filled by notifyGuiNewValues.
					fieldValue.setEditable(false);
					outputPanel.putClientProperty(v.getName(), fieldValue);
					outputPanel.add(fieldValue, BorderLayout.CENTER);
				}
				break;
			}
		}
		agentVariablesPanel.setLayout(new BoxLayout(agentVariablesPanel, BoxLayout.LINE_AXIS));
		agentVariablesPanel.add(inputPanel);
		agentVariablesPanel.add(outputPanel);
	}

	private void prepareButtons() {
		addButton.addActionListener(propagateGuiValuesToAgent());
		// Stays off until every input field has text.
		addButton.setEnabled(false);
		askButton.addActionListener(performOwnInference(myAgent));
		askButton.setEnabled(false);
		inputPanel.add(addButton, BorderLayout.CENTER);
		outputPanel.add(askButton, BorderLayout.SOUTH);
	}

	/**
	 * Relies on registerJLabel having stored the label under name + "_label".
	 */
	private void notifyInputLabel(Variable v) {
		((JLabel) inputPanel.getClientProperty(v.getName() + "_label")).setText(v.getValue().toString());
	}

	private void registerJLabel(JLabel label, String valueName) {
		label.setHorizontalAlignment(SwingConstants.CENTER);
		inputPanel.putClientProperty(valueName + "_label", label);
	}

	private void fieldValidationListener(JTextField fieldValue) {
		fieldValue.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Only changes the text colour: "3.5" turns black, while "3,5" or an empty field
				// turns red; typing is never blocked.
				try {
					Double.parseDouble(fieldValue.getText());
					fieldValue.setForeground(Color.BLACK);
				} catch (NumberFormatException ne) {
					fieldValue.setForeground(Color.RED);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {

			}
		});
	}

	private void commonListener(final JTextField[] f, BaseAgent agent) {
		// One shared listener is attached to all fields, so an edit in any field re-checks all of
		// them.
		DocumentListener d = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				enableOrNotButtons(f, agent);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				enableOrNotButtons(f, agent);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				enableOrNotButtons(f, agent);
			}
		};
		for (JTextField jf : f) {
			jf.getDocument().addDocumentListener(d);
		}
	}

	private void enableOrNotButtons(JTextField[] f, BaseAgent agent) {
		boolean enable = true;
		for (JTextField jf : f) {
			// With fields "1" and "", the add button is disabled.
			if (jf.getText().equals("")) {
				enable = false;
				break;
			}
		}
		addButton.setEnabled(enable);

		// The ask button is disabled if any input variable still holds the "Sense valor" marker,
		// and otherwise enabled. With no input variables the loop does not run, and the ask button
		// follows the empty-field check.
		for (Variable v : agent.getAgentInputVariables()) {
			if (v.getValue().equals("Sense valor")) {
				enable = false;
				break;
			} else
				enable = true;
		}
		askButton.setEnabled(enable);
	}

}
