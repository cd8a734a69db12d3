/*
 * Connects through DbManager's shared instance using the descriptor's database settings, checks
 * the connection and creates the tables once for the class. The tests then write through DbManager
 * and read back with plain JDBC queries from TestSupport. One test follows a session from STARTED
 * to ENDED, and the other stores an interaction with one variable and reads it back through a
 * table model.
 */
package tfg.sma.ddbb;

import static org.junit.Assert.assertEquals;
import static tfg.sma.TestSupport.query;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import tfg.sma.utility.SmaDescriptorProvider;

/**
 * DbManager on the database of config/Descriptor.xml, as HiveAgent starts it.
 */
public class DbManagerTest {

	private static DbManager db;

	@BeforeClass
	public static void connect() throws Exception {
		db = DbManager.getInstance(SmaDescriptorProvider.getDescriptor().getDataBase());
		db.TestDatabase();
		// Tables must exist before any test inserts rows.
		db.createDDBBTables();
	}

	@Test
	public void aSessionStartsAndEnds() throws Exception {
		Long session = db.newTfgSmaSession(true, DbConstants.STARTED);
		assertEquals("STARTED", query("SELECT SSIMULATION_STATUS FROM TFG_SMA_SESSION WHERE ISESSIONID = ?", session).get(0)[0]);

		db.closeTfgSmaSession(session);
		// The second column is a comparison, which comes back as 1 when the end date is not before
		// the start date, so closing must stamp an end date.
		List<Object[]> row = query("SELECT SSIMULATION_STATUS, TSENDDATE >= TSTARTDATE FROM TFG_SMA_SESSION WHERE ISESSIONID = ?", session);
		assertEquals("ENDED", row.get(0)[0]);
		assertEquals(1, ((Number) row.get(0)[1]).intValue());
	}

	@Test
	public void anInteractionIsStoredWithItsVariablesAndShownInTheTableModel() throws Exception {
		Long session = db.newTfgSmaSession(false, DbConstants.STARTED);
		// The source contains an apostrophe and must come back unchanged in the model.
		Long interaction = db.newTfgSmaInteraction(session, "O'Brien", "Thermometer", 1, "thermal.fcl");
		db.newTfgSmaInterVariable(interaction, "comfort", "output", 5.5);

		// Columns are found by name, so the checks hold in any column order.
		DefaultTableModel model = DbManager.buildTableModel(db.getTfgSmaInteractions(session));
		assertEquals(1, model.getRowCount());
		assertEquals("O'Brien", model.getValueAt(0, model.findColumn("SSOURCE")));
		assertEquals("Thermometer", model.getValueAt(0, model.findColumn("STARGET")));
		assertEquals("thermal.fcl", model.getValueAt(0, model.findColumn("SFCLFILENAME")));
		Object[] variable = query("SELECT SNAME, STYPE, FVALUE FROM TFG_SMA_INTERACTION_VARIABLE WHERE IINTERACTIONID = ?", interaction).get(0);
		assertEquals("comfort output 5.5", variable[0] + " " + variable[1] + " " + variable[2]);
	}
}
