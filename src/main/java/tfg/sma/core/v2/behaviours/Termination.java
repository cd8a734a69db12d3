/*
 * Shuts the agent down, choosing registeredTakeDown or unregisteredTakeDown by whether the agent
 * is registered with the DF, then calls doDelete; the behaviour finishes after one run.
 */
package tfg.sma.core.v2.behaviours;

import jade.core.behaviours.Behaviour;

import tfg.sma.core.v2.agent.BaseAgent;

public class Termination extends Behaviour {

	public static final int OK = 0;
	public static final int KO = -1;
	
	private int state;
	
	@Override
	public void action() {
		state = KO;
		
		BaseAgent agent = (BaseAgent) myAgent;
		
		if (agent.getRegisteredDf()) {
			agent.registeredTakeDown();
		} else {
			agent.unregisteredTakeDown();
		}
		agent.doDelete();
		
		state = OK;
	}

	@Override
	public boolean done() {
		if (state == OK) {
			return true;
		}
		return false;
	}

	@Override
	public int onEnd() {
		return state;
	}
}
