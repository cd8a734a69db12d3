/*
 * Lays out a JADE state machine that ends in a TERMINATION state: a successful WISDOM claim moves
 * to REGISTRATION and then PARALLEL_PRIME_ASK, while a failed claim ends at once; each transition
 * is chosen by the int the finishing state returns from onEnd().
 */
package tfg.sma.core.v2.complex.behaviours;

import jade.core.Agent;
import jade.core.behaviours.FSMBehaviour;

import tfg.sma.core.v2.behaviours.Termination;
import tfg.sma.core.v2.behaviours.WisdomClaim;

public class SetupBehaviour extends FSMBehaviour {

	
	/**
	 * States
	 */
	public static final String WISDOM= "wisdom"; 
	public static final String REGISTRATION= "registration";

	
	public static final String PARALLEL_PRIME_ASK= "parallel-prime_ask";
	public static final String TERMINATION = "termination";
	
	
	public SetupBehaviour(Agent a) {
		
		super(a);
		
		registerLastState(new Termination(), TERMINATION);
		
		//transition map
		
		registerTransition(WISDOM, REGISTRATION, WisdomClaim.OK);
		registerTransition(REGISTRATION, PARALLEL_PRIME_ASK, 0);
		
		// Exit code 0 re-enters the same state, so it repeats until it returns -1.
		registerTransition(PARALLEL_PRIME_ASK, PARALLEL_PRIME_ASK, 0);
		
		registerTransition(PARALLEL_PRIME_ASK, TERMINATION, -1);
		registerTransition(WISDOM, TERMINATION, WisdomClaim.KO);
		
	}

}
