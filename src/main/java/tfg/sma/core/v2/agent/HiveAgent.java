/*
 * Starts the multi-agent system. setup loads the system descriptor, checks the database and opens
 * a session. If no descriptor was read, it shuts the JADE platform down; otherwise it creates a
 * non-main container named Hive and registers itself in the directory. It then runs a parallel
 * behaviour in which BringAgents gets the container, the descriptor and the session id, while a
 * second child waits for the base agents to appear and then opens the hive GUI. Every constructor
 * call reassigns the static logger, so all instances share it.
 */
package tfg.sma.core.v2.agent;

import jade.core.Agent;
import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.ParallelBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAException;
import jade.wrapper.AgentContainer;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import tfg.sma.core.model.SmaDescriptor;
import tfg.sma.core.v2.behaviours.BringAgents;
import tfg.sma.ddbb.DbConstants;
import tfg.sma.ddbb.DbManager;
import tfg.sma.gui.HiveAgentGui;
import tfg.sma.logging.LogFactory;
import tfg.sma.logging.LogMessages;
import tfg.sma.utility.AgentHelpers;
import tfg.sma.utility.PlatformHelpers;
import tfg.sma.utility.SmaDescriptorProvider;

public class HiveAgent extends Agent {
	
	public static final String AGENTTYPE = "HiveAgent";
	public static final String AGENTGENERICNAME = "Hive";
	public static Logger logger;
	private static SmaDescriptor smad;
	private Long sessionId;
	
	public HiveAgent() {
		
		super();
		logger=LogFactory.createLog(Class.class.getName(),LogFactory.LOGFOLDERNAME,LogFactory.LOGFILENAME);
	}
	
	
	@Override
	protected void setup() {
		
		AgentHelpers.logAgent(this, Level.INFO, LogMessages.SMASTARTING.getDescription());
		
		// false builds a profile for a non-main container, which joins the running platform
		// instead of starting a new one.
		ProfileImpl pfl = new ProfileImpl(false);
		smad=null;
		sessionId=null;
		/**
		 * Lee el descriptor del SMA desde XML y prepara la base de datos
		 */
		try {
			
			smad=SmaDescriptorProvider.getDescriptor();
			AgentHelpers.logAgent(this, Level.INFO, LogMessages.DESCRIPTORFINE.getDescription());
			//Análisis de la ddbb
			sessionId=this.initDbManager(smad);
		} 
		catch (ParserConfigurationException | SAXException | IOException
				| JAXBException e) {
			
			AgentHelpers.logAgent(this, Level.SEVERE, LogMessages.DESCRIPTORTROUBLE.getDescription()+e);
		}
		
		catch (SQLException | ClassNotFoundException e ) {
			
			// A database failure leaves smad set and sessionId null, so startup still goes on and
			// passes -1 as the session id.
			AgentHelpers.logAgent(this, Level.SEVERE, LogMessages.DDBBTROUBLE.getDescription()+e);
			
		}
		
		finally {
			
			// This check runs after either catch, so only a failed descriptor read stops the
			// platform.
			if(smad==null) {
				
				AgentHelpers.logAgent(this, Level.SEVERE, LogMessages.TERMINATINGJADE.getDescription());
				PlatformHelpers.shutDownJadePlatform(this);
			}
			
			else {
				
				pfl.setParameter(Profile.CONTAINER_NAME,"Hive");
				AgentContainer cnt = jade.core.Runtime.instance().createAgentContainer(pfl);
				this.registrarDF();
				// With the default constructor the parallel behaviour ends only when both
				// BringAgents and the GUI child are done.
				ParallelBehaviour palb=new ParallelBehaviour();
				palb.addSubBehaviour(new BringAgents(cnt,smad,sessionId!=null?sessionId:-1L));
				palb.addSubBehaviour(new Behaviour() {
					
					private int step;
					
					@Override
					public void action() {
						
						try {
							
							// Reset on every run, so after a FIPAException done() stays false and
							// the whole lookup is tried again on the next schedule.
							step=0;
							DFAgentDescription[] resultado=PlatformHelpers.getAllBaseAgents(myAgent);
							// The loop re-queries the directory until the number of base agents
							// equals the size of the descriptor's agent list, or until 2000 ms
							// have passed; the GUI then opens with whatever was found. While it
							// loops it keeps the agent thread busy, so the other children of palb
							// do not run.
							long endtime = System.currentTimeMillis()+2000;
							
							//Este bucle no es peligroso
							//Nos aseguramos de que todos los agentes estén rodando¹
							while ((smad.getListOfAgents().size()!=resultado.length && endtime >= System.currentTimeMillis()) ) {
								
								//¹Nos aseguramos de relanzar...para obtener los agentes de la plataforma...
								resultado=PlatformHelpers.getAllBaseAgents(myAgent);
							}
							
							HiveAgentGui ha = new HiveAgentGui((HiveAgent)myAgent, resultado);
							ha.showGui();
							step=1;
						} catch (FIPAException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public boolean done() {
						
						if(step==1) {
							
							return true;
						}
						return false;
					}
				});
				this.addBehaviour(palb);
			}
		}
	}
	
	
	public void registrarDF() {

		DFAgentDescription dfd = new DFAgentDescription();
		dfd.addServices(AgentHelpers.CannonicalServiceDescription(this, true, false));
		dfd.setName(getAID());
		try {

			// Uses the same canonical service description helper as the base agents, under the
			// hive's AID.
			DFService.register(this, dfd);
			AgentHelpers.logAgent(this, Level.INFO, 
					LogMessages.HIVEAGENTREGISTERED.getDescription());


		} catch (FIPAException e) {

			AgentHelpers.logAgent(this, Level.WARNING,
					LogMessages.TROUBLEUNREGISTERINGAGENT.getDescription()+e);
		}
	}
	
	
	public void deRegistrarDF() {


		try {

			DFService.deregister(this);


		} catch (FIPAException e) {
			
			AgentHelpers.logAgent(this, Level.WARNING, 
					LogMessages.TROUBLEUNREGISTERINGAGENT.getDescription()+e);

		}
	}
	
	/**
	 * The base take-down runs first, then the directory entry is removed; a failure there is
	 * logged, not thrown.
	 */
	@Override
	public void takeDown() {
		
		super.takeDown();
		this.deRegistrarDF();
	}
	
	
	private Long initDbManager(SmaDescriptor smad) throws SQLException, ClassNotFoundException {
		
		// The descriptor's database settings go to the first getInstance call, before the
		// no-argument calls; the database is tested and its tables are created before any session
		// starts.
		DbManager.getInstance(smad.getDataBase()).TestDatabase();
		DbManager.getInstance().createDDBBTables();
		AgentHelpers.logAgent(this, Level.INFO, 
				LogMessages.DDBBFINE.getDescription());
		
		// Opens a session for the descriptor's simulation with status STARTED and returns its id,
		// which setup stores as sessionId.
		return DbManager.getInstance().newTfgSmaSession(smad.getSimulation(),DbConstants.STARTED);
		
	}


	public Logger getLogger() {
		return logger;
	}


	public Long getSessionId() {
		return sessionId;
	}
}
