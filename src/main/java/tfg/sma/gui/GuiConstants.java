/*
 * Collects the fixed label texts, dialog messages and border titles shared by the agent and hive
 * windows, plus image paths. The paths are passed to ImageIcon as file names, so they resolve
 * against the working directory at run time.
 */
package tfg.sma.gui;

/**
 * Class to group common GUI properties.
 *
 */
public class GuiConstants {
	public static final String VALUESTOAGENT = "Inform input values to this agent";
	public static final String INFERENCEBUTTON = "Local Inference";
	public static final String ASKING = "Asking to other agents...";
	public static final String AGENTINFORMATION = "Agent information";
	public static final String INPUTVALUES = "Input values";
	public static final String OUTPUTVALUES = "Output values";
	public static final String ACTIVITY = "Agent activity";
	public static final String EXIT = "Do you really wish to exit the application?";
	public static final String EXITT_TITTLE = "Confirm exit";
	public static final String BORDER_AGENTS_TITTLE = "List of agents";
	public static final String BORDER_DATA_TITTLE = "Generated Data of this session";
	public static final String SEARCHCRITERIA = "Search criteria...";
	public static final String ACCESAGENT = "Agent information";
	public static final String ACCESRMA = "RMA agent";
	public static final String NOINTERACTIONSDDBB = "Interactions are not being persisted into any DDBB";
	public static final String NAMEAGENTCOL = "Agent name";
	/**
	 * Relative file paths: if the process starts from another directory, the icons fail to load
	 * and nothing is shown in their place.
	 */
	public static final String ASKINGICON = "img/ajax-loader.gif";
	public static final String UOCICON = "img/logo-uoc-default.png";
	public static final String OKCHECK = "img/ic_done_black_24dp_1x.png";

}
