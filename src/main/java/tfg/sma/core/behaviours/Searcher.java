package tfg.sma.core.behaviours;

import jade.core.behaviours.DataStore;
import jade.core.behaviours.OneShotBehaviour;

@SuppressWarnings("serial")
public class Searcher extends OneShotBehaviour {

	/**
	 * Return values enumeration
	 */
	public static final int OK = 0;
	public static final int KO = -1;

	/**
	 * DataStore keys enumeration
	 */
	public static final String FOUNDAGENTS = "foundAgent";

	/**
	 * Local status variable
	 */
	private int status;

	public Searcher(DataStore ds) {
		setDataStore(ds);
	}

	@Override
	public void action() {
		traditionalSearch();
	}

	public void traditionalSearch() {
	}

	@Override
	public int onEnd() {
		return status;
	}

}
