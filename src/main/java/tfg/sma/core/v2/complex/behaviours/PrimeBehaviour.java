package tfg.sma.core.v2.complex.behaviours;

import jade.core.Agent;
import jade.core.behaviours.FSMBehaviour;

import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.core.v2.behaviours.Answer;
import tfg.sma.core.v2.behaviours.Answered;
import tfg.sma.core.v2.behaviours.DisplayGui;
import tfg.sma.core.v2.behaviours.Inference;
import tfg.sma.core.v2.behaviours.Interaction;
import tfg.sma.core.v2.behaviours.Receiver;
import tfg.sma.core.v2.behaviours.Termination;

/**
 * A JADE state machine for one conversation turn. Each registered state's onEnd() result is the
 * event that selects the next transition.
 */
public class PrimeBehaviour extends FSMBehaviour {
	
	/**
	 * States
	 */
	public static final String RECEIVER= "receiver"; 
	public static final String INTERACTION = "interaction";
	public static final String ANSWER = "answer";
	public static final String ANSWERED = "answered";
	public static final String INFERENCE = "infere";
	public static final String TERMINATION = "termination";
	public static final String DISPLAYGUI = "displaygui";
	public static final String ASKING = "asking";

		
	/**
	 * @param agent the agent owning this behaviour
	 */
	public PrimeBehaviour(Agent agent) {
		
		super(agent);
		
		// The owning agent must be a BaseAgent or this cast throws. The agent and every state
		// below then share one data store.
		BaseAgent ba = (BaseAgent)agent;
		
		//fill the datastore
		ba.setDataStore(this.getDataStore());
		
		//state registration
		registerFirstState(new Receiver(this.getDataStore()), RECEIVER);
		registerState(new Interaction(this.getDataStore()), INTERACTION);
		registerState(new Inference(this.getDataStore(),false), INFERENCE);
		registerState(new Answer(this.getDataStore()), ANSWER);
		registerState(new Answered(this.getDataStore()), ANSWERED);		
		
		registerState(new DisplayGui(this.getDataStore()), DISPLAYGUI);

		registerLastState(new Termination(), TERMINATION);
		
		//transition map
		registerTransition(RECEIVER, INTERACTION, Receiver.KO);
		// Both KO and OK from RECEIVER lead to INTERACTION.
		registerTransition(RECEIVER, INTERACTION, Receiver.OK);
		
		// INTERACTION picks the branch: INFERE runs inference, ANSWERED goes to ANSWERED, NONE
		// returns to RECEIVER, DISPLAYGUI shows the GUI.
		registerTransition(INTERACTION, INFERENCE,Interaction.INFERE);
		registerTransition(INTERACTION, ANSWERED,Interaction.ANSWERED);
		registerTransition(INTERACTION, RECEIVER,Interaction.NONE);
		registerTransition(INTERACTION, DISPLAYGUI,Interaction.DISPLAYGUI);
		
		// INFERENCE moves on to ANSWER on either OK or KO.
		registerTransition(INFERENCE, ANSWER,Inference.OK);
		registerTransition(INFERENCE, ANSWER,Inference.KO);
		
		// ANSWER, ANSWERED and DISPLAYGUI all loop back to RECEIVER on OK.
		registerTransition(ANSWER, RECEIVER,Answer.OK);
		
		registerTransition(ANSWERED, RECEIVER,Answered.OK);
		
		registerTransition(DISPLAYGUI, RECEIVER,DisplayGui.OK);

	}

}
