package tfg.sma.core.model;

import jade.content.Concept;

/**
 * An input or output variable of an agent's inference, mapped by TfgSmaOntology (slots type, name
 * and value). The value holds a Double or the marker "Sense valor".
 */
public class Variable implements Concept {

	private String type;
	private String name;
	private Object value;

	public Variable() {
	}

	public Variable(String type, String name, Object value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
