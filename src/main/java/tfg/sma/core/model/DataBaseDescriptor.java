/*
 * Holds the database settings read from the descriptor's XML. JAXB fills each private field
 * directly from the child element of the same name, and the class has only getters.
 */
package tfg.sma.core.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The <DataBase> of the descriptor: where DbManager connects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataBaseDescriptor {

	/**
	 * The JDBC URL that TestSupport.query passes to DriverManager.getConnection, together with
	 * user and password.
	 */
	@XmlElement(name = "connection")
	private String connection;

	@XmlElement(name = "driver")
	private String driver;

	@XmlElement(name = "locale")
	private String locale;

	@XmlElement(name = "user")
	private String user;

	@XmlElement(name = "password")
	private String password;

	public String getConnection() {
		return connection;
	}

	public String getDriver() {
		return driver;
	}

	public String getLocale() {
		return locale;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

}
