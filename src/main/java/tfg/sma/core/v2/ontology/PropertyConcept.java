/*
 * Carries one name and value pair as a JADE content concept. The no-argument constructor and the
 * setters let an ontology-driven decoder build and fill it, and the two-argument constructor
 * serves code that sends one.
 */
package tfg.sma.core.v2.ontology;

import jade.content.Concept;

/**
 * A named property of the answering agent, carried by AgentInformationPredicate.
 */
public class PropertyConcept implements Concept {

	private String propertyName;
	private String value;

	public PropertyConcept() {
	}

	public PropertyConcept(String propertyName, String value) {
		this.propertyName = propertyName;
		this.value = value;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
