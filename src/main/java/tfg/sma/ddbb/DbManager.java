package tfg.sma.ddbb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import tfg.sma.core.model.DataBaseDescriptor;

/**
 * Wraps one shared JDBC connection. Connection settings are static, so a descriptor changes them
 * for the whole JVM.
 */
public class DbManager {

	private static DbManager instance = null;
	private static Connection connection;
	private static String DRIVER = "oracle.jdbc.driver.OracleDriver";
	
	private static String CONNECTION = "jdbc:oracle:thin:@localhost:1521:XE";
	private static String USER = "TFG-SMA";
	private static String PASSWORD = "<DB_PASSWORD>";
	
	//default locale set when connecting
	private static Locale LOCALE=Locale.ENGLISH;

	private static boolean CONNECTION_OK = false;

	/**
	 * Thread Safe Singleton but using lazy instantiation
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 */
	private DbManager() throws ClassNotFoundException, SQLException {
		connection = getDBConnection();
	}

	
	/**
	 * Without a descriptor the static defaults are used unchanged.
	 */
	private DbManager(DataBaseDescriptor dbd) throws ClassNotFoundException, SQLException {
		
		//only if a database descriptor has been given
		if (dbd!=null){
			CONNECTION = dbd.getConnection();
			DRIVER = dbd.getDriver();
			LOCALE = new Locale(dbd.getLocale());
			PASSWORD=dbd.getPassword();
			USER=dbd.getUser();
		}
		
		
		connection = getDBConnection();
	}
		
	/**
	 * Return dbManager
	 * @return 
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 */
	public static synchronized DbManager getInstance () throws ClassNotFoundException, SQLException {
		if (instance==null){
			instance = new DbManager();
		}
		return instance;
	}
	
	/**
	 * Return DBManager with information from database
	 * @param dbd
	 * @return 
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 */
public static synchronized DbManager getInstance (DataBaseDescriptor dbd) throws ClassNotFoundException, SQLException {
		
		// Only the first call of either getInstance creates the instance. A descriptor passed
		// later is ignored.
		if (instance==null){
			instance = new DbManager(dbd);
		}
		return instance;	
	}

	
private static Connection getDBConnection() throws SQLException, ClassNotFoundException {

		Connection dbConnection = null;

		//keep locale information for correct parsing
		Locale.setDefault(LOCALE);
		// Locale.setDefault above changes the default locale for the whole JVM, not just this
		// connection.
		Class.forName(DRIVER);

		dbConnection = DriverManager.getConnection(CONNECTION,USER, PASSWORD);
		// Autocommit is off, so every write becomes visible only after an explicit commit.
		dbConnection.setAutoCommit(false);

		// This is reached only after the connection succeeds. TestDatabase resets the flag on
		// failure.
		DbManager.setCONNECTION_OK(true);

		return dbConnection;

	}

	/**
	 * Execute a SQL and commit it
	 * @param query
	 * @throws SQLException
	 */
	private void runQuery(String query) throws SQLException {

		try (PreparedStatement p = connection.prepareStatement(query)) {
			p.executeQuery();
			// Commits right after each single statement.
			connection.commit();
		} catch (SQLException e) {
			throw e;
		} 
	}
	
	/**
	 * Execute a SQL and return its result set
	 * @param query
	 * @throws SQLException
	 */
	private ResultSet runQueryRs(String query) throws SQLException {

		ResultSet rs = null;

		try {
			// The statement stays open for the caller's use. buildTableModel and refreshTableModel
			// close it through rs.getStatement().
			PreparedStatement p = connection.prepareStatement(query);
			
			rs =p.executeQuery();
			
			return rs;
		} catch (SQLException e) {
			throw e;
		} 
	}
	
	/**
	 * Execute a set of SQL and commit them
	 * @param query
	 * @throws SQLException
	 */
	private void runQueries(String[] query) throws SQLException {

		try {
			for (String sql : query) {
				try (PreparedStatement p = connection.prepareStatement(sql)) {
					p.executeQuery();
				}
			}

			// A single commit after all statements have run.
			connection.commit();

		} catch (SQLException e) {
			throw e;
		} 
	}
	
	/**
	 * execute a sequence
	 * @param sequenceName
	 * @return the next long value of a sequence
	 */
	private Long getSequenceNextValue(String sequenceName) throws SQLException{
		// Returns null when the query yields no row. The new* methods then skip the insert and
		// return null.
		String sql = MessageFormat.format("SELECT {0}.NEXTVAL FROM DUAL",sequenceName);

		ResultSet rset = null;
		PreparedStatement p = null;
		Long i = null;
		try {
			synchronized(this){
				p = connection.prepareStatement(sql);
				rset = p.executeQuery();
				}
			//point at first record
			if (rset.next()) {
				i = rset.getLong(1);
				rset.close();
				p.close();
			}

		} catch (SQLException e) {
			throw e;
		}
		return i;
	}

	public void prepareDDL(ArrayList<String> queries) {

		if(queries.size() != 0 )
			for(String sql : queries) {
				PreparedStatement p= null;
				try {
					// Each failure is skipped, so createDDBBTables can run again when objects
					// already exist.
					p= connection.prepareStatement(sql);
					p.executeQuery();
					p.close();
				} catch (SQLException e) {
					//errors are ignored
				} finally {
					try {
						if (p != null) p.close();
					} catch (SQLException e) {
					}
				}
			}
	}

	/**
	 * Test DB using Select SysDate 
	 */
	public void TestDatabase () throws SQLException{

		String sql = "SELECT SYSDATE FROM DUAL";

		try {
			runQuery (sql);
		}catch (SQLException e) {
			setCONNECTION_OK(false);
			throw e;
		} 
	}
	
	/**
	 * @param value
	 * @return add single quotes to a String, escaping the quotes inside it
	 */
	private String quotedString(String value){
		StringBuilder sb = new StringBuilder();
		// A quote is doubled, so O'Brien becomes 'O''Brien'. A null value becomes the text 'null'.
		sb.append("'").append(value == null ? null : value.replace("'", "''")).append("'");
		return sb.toString();
	}

	/**
	 * @param instant
	 * @return conversion to TO_TIMESTAMP Oracle function to set format
	 */
	private String toOracleTimeStamp(Timestamp instant) {

		// English month abbreviations in UTC, upper-cased so "Mar" reads "MAR" to match MON.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy HH.mm.ss",Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formattedInstant = sdf.format(instant).toUpperCase();
		
		// In MessageFormat, '' yields one literal quote, so the value is wrapped in single quotes.
		// The date language is given, as the session's follows the descriptor's locale.
		return MessageFormat.format("TO_TIMESTAMP(''{0}'',''DD-MON-YY HH24.MI.SS'',''NLS_DATE_LANGUAGE=ENGLISH'')",formattedInstant);
	}

	
	/**
	 * Statement for starting a simulation
	 * @param sesionId
	 * @param startDate
	 * @param simulation
	 * @param status
	 * @return
	 */
	private String insertTfgSmaSessionSQL(
			Long sesionId
			,Timestamp startDate 
			,boolean simulation
			,String status
			){
		
		// "#" prints numbers without grouping, so 1234 becomes 1234 and not 1,234.
		return MessageFormat.format(
				"INSERT INTO TFG_SMA_SESSION (ISESSIONID, TSTARTDATE, ISIMULATION, SSIMULATION_STATUS) VALUES({0,number,#},{1},{2},{3})",
				sesionId
				,toOracleTimeStamp(startDate)
				,(simulation==false?0:1)
				,quotedString(status)
				);
	}
	
	
	/**
	 * Statement for closing a simulation
	 * @param sesionId
	 * @param endDate
	 * @return
	 */
	private String closeTfgSmaSessionSQL(
			Long sesionId
			,Timestamp endDate 
			){

		// Arguments bind by index, not by position in the SQL: {0} is the status, {1} the session
		// id, {2} the end date.
		return MessageFormat.format(
				"UPDATE TFG_SMA_SESSION SET SSIMULATION_STATUS ={0},TSENDDATE ={2} WHERE ISESSIONID ={1,number,#}",
				quotedString(DbConstants.ENDED)
				,sesionId
				,toOracleTimeStamp(endDate)
				);
	}
	
	
	
	/**
	 * Statement for starting a interaction
	 * @param interactionId
	 * @param sesionId
	 * @param source
	 * @param target
	 * @param interactionDate
	 * @param inferenceId
	 * @param fclFileName
	 * @return
	 */
	private String insertTfgSmaInteractionSQL(
			Long interactionId
			,Long sesionId
			,String source
			,String target
			,Timestamp interactionDate 
			,int inferenceId
			,String fclFileName
			){
		
		return MessageFormat.format(
				"INSERT INTO TFG_SMA_SESSION_INTERACTION (IINTERACTIONID, ISESSIONID, SSOURCE, STARGET, TINTERACTIONDATE, IINFERENCEID, SFCLFILENAME ) VALUES({0,number,#},{1,number,#},{2},{3},{4},{5,number,#},{6})",
				interactionId
				,sesionId
				,quotedString(source)
				,quotedString(target)
				,toOracleTimeStamp(interactionDate)
				,inferenceId
				,quotedString(fclFileName)
				);
	}
	
	
	/**
	 * Statement for starting a interaction variable
	 * @param variableId
	 * @param interactionId
	 * @param name
	 * @param type
	 * @param value
	 * @return
	 */
	private String insertTfgSmaInteractVariableSQL(
			Long variableId
			,Long interactionId 
			,String name
			,String type
			,double value
			){

		// Double.toString always uses a dot, so 0.5 is sent as the quoted text '0.5'.
		return MessageFormat.format(
				"INSERT INTO TFG_SMA_INTERACTION_VARIABLE (IVARIABLEID, IINTERACTIONID, SNAME, STYPE, FVALUE) VALUES({0,number,#},{1,number,#},{2},{3},{4})",
				variableId
				,interactionId
				,quotedString(name)
				,quotedString(type)
				,quotedString(Double.toString(value))
				);
	}
	
	
	/**
	 * Statement for selecting the interactions of a session
	 * @param sessionId
	 * @return
	 */
	private String selectTfgSmaInteractionByIdSQL(
			Long sessionId
			){

		return MessageFormat.format(
				"SELECT * FROM TFG_SMA_SESSION_INTERACTION WHERE ISESSIONID = {0,number,#}",
				sessionId
				);
	}

	public void createDDBBTables () {

		// Tables are listed in foreign-key order: session, then interaction, then variable.
		prepareDDL(
 				new ArrayList<String>() {
					{
						add(DbConstants.TFGSMA_SESSION_CREATE);
						add(DbConstants.TFGSMA_INTERACTION_CREATE);
						add(DbConstants.TFGSMA_INTER_VARIABLE_CREATE);
						add(DbConstants.TFGSMA_SESSIONID_SEQ_CREATE);
						add(DbConstants.TFGSMA_INTERACTIONID_SEQ_CREATE);
						add(DbConstants.TFGSMA_VARIABLEID_SEQ_CREATE);

					}


				});

	}

	
	/**
	 * Create a session to collect simulations
	 * @return
	 * @throws SQLException 
	 */
	public synchronized Long newTfgSmaSession(
			boolean isSimulation
			,String status
			) throws SQLException{
		// The ID is taken from the sequence before the insert. A number skipped on failure is not
		// reused.
		Long sessionId = getSequenceNextValue(DbConstants.TFGSMA_SESSIONID_SEQ);
		if (sessionId!=null){
			Timestamp now = new Timestamp(System.currentTimeMillis());
			String sql = insertTfgSmaSessionSQL(
					sessionId
					,now
					,isSimulation
					,status
					);
			// Committed by runQuery on success.
			runQuery(sql);
			return sessionId;
		
		}
		return null;
	}
	
	
	public synchronized void closeTfgSmaSession(Long sessionId) throws SQLException{
		if (sessionId!=null){
			Timestamp now = new Timestamp(System.currentTimeMillis());
			String sql = closeTfgSmaSessionSQL(
					sessionId
					,now
					);
			runQuery(sql);
		}
	}
	
	

	public synchronized Long newTfgSmaInteraction(
			Long sessionId 
			,String source
			,String target
			,int inferenceId
			,String fclFileName
				) throws SQLException{
			Long interactionId = getSequenceNextValue(DbConstants.TFGSMA_INTERACTIONID_SEQ);
			if (interactionId!=null){
				Timestamp now = new Timestamp(System.currentTimeMillis());
				String sql = insertTfgSmaInteractionSQL(
						interactionId
						,sessionId
						,source
						,target
						,now
						,inferenceId
						,fclFileName
						);
				runQuery(sql);
				return interactionId;
			}
			return null;
		}
	
	public synchronized void newTfgSmaInterVariable(
			Long interactionId
			,String name
			,String type
			,double value
			) throws SQLException{
		Long variableId = getSequenceNextValue(DbConstants.TFGSMA_VARIABLEID_SEQ);
		if (variableId!=null){
			String sql = insertTfgSmaInteractVariableSQL(
					variableId
					,interactionId
					,name
					,type
					,value
					);
			runQuery(sql);
	
		}
	}
	
	/**
	 * 
	 * @param sessionId
	 * @return the interactions of the session, or null without session
	 * @throws SQLException 
	 */
	public synchronized ResultSet getTfgSmaInteractions(
			Long sessionId 
			) throws SQLException{
		if (sessionId!=null){
			String sql = selectTfgSmaInteractionByIdSQL(sessionId);
			// Returns null when there is no session ID.
			return runQueryRs(sql);
			
		}
		
		return null;
		
	}

	/**
	 * Builds SQL JTable model from a resultset
	 */
	public static DefaultTableModel buildTableModel(ResultSet rs)
			throws SQLException {

		ResultSetMetaData metaData = rs.getMetaData();

		// names of columns
		Vector<String> columnNames = new Vector<String>();
		int columnCount = metaData.getColumnCount();
		
		// JDBC columns are numbered from 1.
		for (int column = 1; column <= columnCount; column++) {
			columnNames.add(metaData.getColumnName(column));
		}

		// data of the table
		Vector<Vector<Object>> data = new Vector<Vector<Object>>();
		try {
			while (rs.next()) {
				Vector<Object> vector = new Vector<Object>();
				for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
					vector.add(rs.getObject(columnIndex));
				}
				data.add(vector);
			}
		} finally {
			// Closes both the statement and the result set, so rs cannot be read afterwards.
			rs.getStatement().close();
			rs.close();
		}

		return new DefaultTableModel(data, columnNames);

	}

	/**
	 * Refresh the JTable model with a new query
	 * 
	 * @param table
	 * @param rs
	 */
	public static synchronized void refreshTableModel(JTable table, ResultSet rs) throws SQLException {

		try {

			// The table's model must be a DefaultTableModel.
			DefaultTableModel tm = (DefaultTableModel) table.getModel();
			ResultSetMetaData metaData = rs.getMetaData();

			// names of columns
			Vector<String> columnNames = new Vector<String>();
			int columnCount = metaData.getColumnCount();
			for (int column = 1; column <= columnCount; column++) {
				columnNames.add(metaData.getColumnName(column));
			}

			// data of the table
			Vector<Vector<Object>> data = new Vector<Vector<Object>>();

			while (rs.next()) {
				Vector<Object> vector = new Vector<Object>();
				for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
					vector.add(rs.getObject(columnIndex));

				}

				data.add(vector);

			}
			tm.setDataVector(data, columnNames);

		} catch (Exception e) {
			//on error the model is left unchanged, and the caller is told
			throw e;
		} finally {
			// Runs even when filling fails, so rs is always closed afterwards.
			rs.getStatement().close();
			rs.close();
		}
	}


	
	public static boolean isCONNECTION_OK() {
		return CONNECTION_OK;
	}

	public static void setCONNECTION_OK(boolean cONNECTION_OK) {
		CONNECTION_OK = cONNECTION_OK;
	}
}
