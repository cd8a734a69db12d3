package tfg.sma.utility;

import jade.core.Agent;
import jade.domain.FIPAAgentManagement.Property;
import jade.domain.FIPAAgentManagement.ServiceDescription;

import java.util.logging.Level;

import tfg.sma.core.model.Variable;
import tfg.sma.core.v2.agent.BaseAgent;
import tfg.sma.core.v2.agent.HiveAgent;

/**
 * Class that stores static methods to generate properly formated agent services (for DF registering or DF searching formats)
 * and also methods to log the agent activity
 */
public class AgentHelpers {


    public static final String OWNERSHIP = "TFG-SMA";

    /**
     * Returns a well formated ServiceDescription for the agent passed
     *
     * @param agent                    The agent that performs some action (register, search).
     * @param registering              where its an action of registering (if true) or its searching ( if false).
     * @param easyThere                when searching, if true the inference offered is not added to the description.
     * @return The ServiceDescription well formated
     */
    public static ServiceDescription CannonicalServiceDescription(Agent agent, final boolean registering, final boolean easyThere) {
        // Create a Service Description Object
        ServiceDescription sd =
                new ServiceDescription();

        // Matches exact simple class names only: a subclass of either agent, or any other agent,
        // gets an empty ServiceDescription.
        switch(agent.getClass().getSimpleName()){
            case "HiveAgent":
                sd.setName(HiveAgent.AGENTGENERICNAME);
                sd.setType(HiveAgent.AGENTTYPE);
                sd.setOwnership(OWNERSHIP);
                break;
            case "BaseAgent":
                BaseAgent ba = (BaseAgent) agent;

                sd.setName(BaseAgent.AGENTGENERICNAME);
                sd.setType(BaseAgent.AGENTTYPE);
                sd.setOwnership(OWNERSHIP);


                // Registration advertises output variable names as name=name properties, so a
                // search template built from an agent's input names matches agents producing those
                // outputs.
                if(registering){
                    for(Variable v : ba.getAgentOutputVariables()){
                        Property p = new Property(v.getName(), v.getName());
                        sd.addProperties(p);
                    }
                    // The id of the agent descriptor
                    Property p = new Property("id", ba.getAgentDescriptor().getId());
                    sd.addProperties(p);
                    // The Inference Descriptor ID
                    p = new Property("InferenceOffered", ba.getOutputInferenceDescriptor().getId());
                    sd.addProperties(p);


                }else{


                    for(Variable v : ba.getAgentInputVariables()){
                        Property p = new Property(v.getName(), v.getName());
                        sd.addProperties(p);
                    }

                    // The Inference Descriptor that it wants to be referred to.
                    if(!easyThere){
                        // When easyThere is false, the search also requires InferenceOffered to
                        // equal this agent's inputFis variable.
                        Property p = new Property("InferenceOffered",  ba.getVariables().get("inputFis"));
                        sd.addProperties(p);}

                }
                break;


        }

        // Return the Service Description Object
        return sd;
    }

    /**
     * Returns a well formated, search ready ServiceDescription for base agents
     * @return The ServiceDescription well formated (without any variable or inference id)
     */
    public static ServiceDescription VanilaBaseAgentServiceDescription() {
        // Create a Service template to search Agents in the yellow pages
        ServiceDescription sd = new ServiceDescription();

        // Agent -> AgentName
        sd.setName(BaseAgent.AGENTGENERICNAME);
        // Name, type and ownership must stay equal to the BaseAgent values in
        // CannonicalServiceDescription, or this template finds no base agents.
        sd.setType(BaseAgent.AGENTTYPE);
        sd.setOwnership(OWNERSHIP);

        return sd;
    }

    /**
     * Static method that logs to the Java Util Logging Logger and, for base agents with a JadeGUI, to the agent activity
     *
     * @param agent        The agent that is logging
     * @param l            The level of the information
     * @param message      The string message (metadata) to register.
     */
    public static void logAgent(Agent agent, Level l, String message){
        // Same exact class-name dispatch: any other agent class logs nothing at all.
        switch(agent.getClass().getSimpleName()){
            case "HiveAgent":
                HiveAgent ha = (HiveAgent) agent;
                ha.getLogger().log(l, message);
                break;
            case "BaseAgent":
                BaseAgent ba = (BaseAgent) agent;
                // The GUI is optional; the JUL logger is written to whether or not it exists.
                if(ba.getAgentJadeGui()!=null) {ba.getAgentJadeGui().logActivity(message);}
                ba.getLogger().log(l, message);
                break;

        }

    }



}
