/*
 * A JADE content predicate that carries a list of PropertyConcept entries, with a linear lookup by
 * property name.
 */
package tfg.sma.core.v2.ontology;

import jade.content.Predicate;
import jade.util.leap.ArrayList;
import jade.util.leap.List;

public class AgentInformationPredicate implements Predicate {

	public static final String NAME = "AgentInformationPredicate";
	
	private List agentProperties = new ArrayList();

	public List getAgentProperties() {
		return agentProperties;
	}

	public void setAgentProperties(List agentProperties) {
		this.agentProperties = agentProperties;
	}
	
	/**
	 * Returns the first entry whose name equals the argument, or null when none matches or the
	 * list is empty.
	 */
	public PropertyConcept getPropertyByName(String propertyName){
		PropertyConcept p;
		for (int i=0;i<agentProperties.size();i++){
			p = (PropertyConcept)agentProperties.get(i);
			
			if (p.getPropertyName().equals(propertyName)){
				return p;
			}
					
		}
		return null;
	}
}
