/*
 * Boots JADE with one agent named Hive running HiveAgent, ignoring command-line arguments.
 */
package tfg.sma.run;

import jade.Boot;

public class TfgSma {
	
	private static final String[] ARGUMENTS = {"-agents", "Hive:tfg.sma.core.v2.agent.HiveAgent"};
	
	public static void main(String[] args) {
		Boot.main(ARGUMENTS);
	}
	
	
}
