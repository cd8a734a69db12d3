package tfg.sma.core.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An <Inference> of the descriptor: the FCL file, under fis/, that an agent runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InferenceDescriptor {
	public static final String NAME = "InferenceDescriptor";

	@XmlAttribute(name = "id")
	private int id;

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "fileName")
	private String fileName;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

}
