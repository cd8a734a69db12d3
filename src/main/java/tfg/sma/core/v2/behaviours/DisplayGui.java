/*
 * Shows the agent's GUI, creating a BaseAgentGui only when none is stored and reusing the stored
 * one afterwards; the behaviour finishes after one run.
 */
package tfg.sma.core.v2.behaviours;

import jade.core.behaviours.Behaviour;
import jade.core.behaviours.DataStore;

import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.gui.BaseAgentGui;

public class DisplayGui extends Behaviour {

	public static final int OK = 0;
	public static final int KO = -1;

	private int status;

	public DisplayGui(DataStore ds) {
		super();
		setDataStore(ds);
	}
	
	@Override
	public void action() {
		status = KO;

		BaseAgent ag = (BaseAgent) myAgent;

		if (ag.getMyGui() == null) {
			ag.setMyGui(new BaseAgentGui(ag));
		}
		
		ag.getMyGui().showGui();

		status = OK;
	}

	@Override
	public boolean done() {
		if ((status == OK) | (status == KO)) {
			return true;
		}
		return false;
	}
}
