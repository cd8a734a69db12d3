/*
 * JAXB root for the system description, read from a Description element in the urn:Description
 * namespace. It holds a Simulation flag, agents and inferences each wrapped in a list element, and
 * one DataBase entry, all bound by field and exposed through getters.
 */
package tfg.sma.core.model;

import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Description", namespace = "urn:Description")
@XmlAccessorType(XmlAccessType.FIELD)
public class SmaDescriptor {

	@XmlElement(name = "Simulation")
	private boolean simulation;

	/**
	 * Each Agent element sits inside a ListOfAgents wrapper and becomes one AgentDescriptor in the
	 * vector.
	 */
	@XmlElementWrapper(name = "ListOfAgents")
	@XmlElement(name = "Agent")
	private Vector<AgentDescriptor> listOfAgents;

	@XmlElementWrapper(name = "ListOfInferences")
	@XmlElement(name = "Inference")
	private Vector<InferenceDescriptor> listOfInferences;

	@XmlElement(name = "DataBase")
	private DataBaseDescriptor dataBase;

	public Vector<AgentDescriptor> getListOfAgents() {
		return listOfAgents;
	}

	public Vector<InferenceDescriptor> getListOfInferences() {
		return listOfInferences;
	}

	public DataBaseDescriptor getDataBase() {
		return dataBase;
	}

	public boolean getSimulation() {
		return simulation;
	}

}
