/*
 * Read-only JAXB model of one agent entry: fields are bound directly, id as an XML attribute and
 * the rest as child elements, and are exposed only through getters.
 */
package tfg.sma.core.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class AgentDescriptor {
	public static final String NAME = "AgentDescriptor";

	@XmlAttribute(name = "id")
	private String id;

	@XmlElement(name = "name")
	private String name;

	/**
	 * Primitive fields keep 0 when their element is absent from the XML.
	 */
	@XmlElement(name = "askPeriod")
	private float askPeriod;

	@XmlElement(name = "outputInferenceId")
	private int outputInferenceId;

	@XmlElement(name = "inputInferenceId")
	private int inputInferenceId;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public float getAskPeriod() {
		return askPeriod;
	}

	public int getOutputInferenceId() {
		return outputInferenceId;
	}

	public int getInputInferenceId() {
		return inputInferenceId;
	}

}
