package tfg.sma;

import jade.core.Agent;
import jade.core.ProfileImpl;
import jade.core.behaviours.OneShotBehaviour;
import jade.wrapper.AgentContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import tfg.sma.core.model.DataBaseDescriptor;
import tfg.sma.utility.SmaDescriptorProvider;

/**
 * Helpers shared by the tests: a JADE main container as jade.Boot starts it, waiting, running
 * code on an agent's own thread, finding Swing components and reading the database.
 */
public class TestSupport {

	public static AgentContainer mainContainer() {
		return jade.core.Runtime.instance().createMainContainer(new ProfileImpl());
	}

	/**
	 * Polls the condition for up to 20 s; a condition that throws is not met yet.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		Exception last = null;
		while (true) {
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				last = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what, last);
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Runs the call in a behaviour of the agent, as the agent's own behaviours run.
	 */
	public static <T> T onAgentThread(Agent agent, Callable<T> call) throws Exception {
		CompletableFuture<T> f = new CompletableFuture<T>();
		agent.addBehaviour(new OneShotBehaviour() {
			@Override
			public void action() {
				try {
					f.complete(call.call());
				} catch (Exception e) {
					f.completeExceptionally(e);
				}
			}
		});
		return f.get(20, TimeUnit.SECONDS);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * @return the components of that type under the root that pass the test
	 */
	public static <T> List<T> find(Component root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root) && test.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component c : ((Container) root).getComponents()) {
				found.addAll(find(c, type, test));
			}
		}
		return found;
	}

	/**
	 * @return the showing window with that title, waiting for it
	 */
	public static Window window(String title) throws InterruptedException {
		Window[] w = new Window[1];
		waitFor("window " + title, () -> {
			for (Window candidate : Window.getWindows()) {
				String t = candidate instanceof Frame ? ((Frame) candidate).getTitle()
						: candidate instanceof Dialog ? ((Dialog) candidate).getTitle() : null;
				if (candidate.isShowing() && title.equals(t)) {
					w[0] = candidate;
				}
			}
			return w[0] != null;
		});
		return w[0];
	}

	/**
	 * @return the rows of the query on the descriptor's database, each as an array of its columns
	 */
	public static List<Object[]> query(String sql, Object... parameters) throws Exception {
		DataBaseDescriptor db = SmaDescriptorProvider.getDescriptor().getDataBase();
		try (Connection c = DriverManager.getConnection(db.getConnection(), db.getUser(), db.getPassword());
				PreparedStatement p = c.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				p.setObject(i + 1, parameters[i]);
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			ResultSet rs = p.executeQuery();
			while (rs.next()) {
				Object[] row = new Object[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			return rows;
		}
	}
}
