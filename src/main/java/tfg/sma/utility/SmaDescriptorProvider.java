package tfg.sma.utility;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

import tfg.sma.core.model.SmaDescriptor;

/**
 * Class that stores an static method to extract the Descriptor from the descriptor.xml
 */
public class SmaDescriptorProvider {

    /**
     * Both paths are relative to the working directory; the slash separator works on every system.
     */
    static final String descriptor = "config/Descriptor.xml";
    static final String descriptorxsd = "config/DescriptorSchema.xsd";


    /**
     * Method that parses the descritor XML file and validate it with the DescriptorSchema.xsd
     * @return the descriptor parsed and validated
     */
    public static SmaDescriptor getDescriptor() throws ParserConfigurationException, SAXException, IOException, JAXBException {
        // We generate a JAXB Context for this schema annotated thing.
        JAXBContext jc = JAXBContext.newInstance(SmaDescriptor.class);
        // We declare an Unmarshaller
        Unmarshaller umsh;

        // we ask for the umsh to the context
        umsh = jc.createUnmarshaller();

        // we set the schema used to validate the descriptor
        umsh.setSchema(descriptorValidator());

        // We unmarshall the project descritpor from the file using a path relative to the working directory
        SmaDescriptor d =
                (SmaDescriptor) umsh.unmarshal(new File(descriptor));
        // With the schema set, a document that breaks it makes unmarshal throw, so d is always a
        // validated descriptor.
        return d;
    }


    /**
     * Method that generates my schema to be used in the descriptor validation from JAXB
     * @return The readed, generated and parsed schema to be used
     * @throws SAXException if something fails reading the schema
     */
    private static Schema descriptorValidator() throws SAXException, IOException {
        // W3C XML Schema language, so the factory accepts an XSD file.
        String language = XMLConstants.W3C_XML_SCHEMA_NS_URI;
        SchemaFactory factory = SchemaFactory.newInstance(language);
        // The XSD is read and compiled again on every getDescriptor call.
        Schema schema = factory.newSchema(new File(descriptorxsd));
        return schema;
    }
}
