/*
 * Builds one shared JADE ontology, extending the basic one, that maps Variable and PropertyConcept
 * to concept schemas and the two predicate classes to predicates holding lists of them. The static
 * instance is built when the class loads, and agents get it through getInstance. Each predicate
 * schema refers to the concept schema built just before it in the constructor, so the concepts are
 * set up first.
 */
package tfg.sma.core.v2.ontology;

import jade.content.onto.BasicOntology;
import jade.content.onto.Ontology;
import jade.content.onto.OntologyException;
import jade.content.schema.ConceptSchema;
import jade.content.schema.ObjectSchema;
import jade.content.schema.PredicateSchema;
import jade.content.schema.PrimitiveSchema;

import tfg.sma.core.model.Variable;

public class TfgSmaOntology  extends Ontology {
	                              
	  // The name identifying this ontology
	  public static final String ONTOLOGYNAME = "tfg-sma-ontology";
	  
	  // VOCABULARY                              
	  
	  public static final String VARIABLE = "variable";
	  public static final String VARIABLE_TYPE = "type";
	  public static final String VARIABLE_NAME = "name";
	  public static final String VARIABLE_VALUE = "value";
	  
	  public static final String PROPERTY = "property";
	  public static final String PROPERTY_NAME = "propertyName";
	  /**
	   * Reusing "value" here is allowed because slot names only need to be unique within one
	   * schema.
	   */
	  public static final String PROPERTY_VALUE = "value";
	  
	  
	  
	  /**
	   * Each name serves both as the predicate schema name and as the name of its single list
	   * slot, which matches the bean accessors getVariables and getAgentProperties.
	   */
	  public static final String VARIABLE_PREDICATE = "variables";
	  public static final String AGENTPROP_PREDICATE = "agentProperties";
	  
	  
	 
	  // The singleton instance of this ontology
	  private static Ontology instance = new TfgSmaOntology();
	 
	  // Retrieve the singleton instance of this ontology
	  public static Ontology getInstance() { return instance; }

	  // Private constructor
	  private TfgSmaOntology() {
	    super(ONTOLOGYNAME, BasicOntology.getInstance());
	    try {

	      // ConceptSchema used to describe the Variable object
	      
	      ConceptSchema variableConcept = new ConceptSchema(VARIABLE);
	      add(variableConcept, Variable.class);
	      variableConcept.add(VARIABLE_TYPE, (PrimitiveSchema)getSchema(BasicOntology.STRING));
	      variableConcept.add(VARIABLE_NAME, (PrimitiveSchema)getSchema(BasicOntology.STRING));
	      // The value slot is a FLOAT primitive, so it travels as a number, while type and name
	      // are strings.
	      variableConcept.add(VARIABLE_VALUE, (PrimitiveSchema)getSchema(BasicOntology.FLOAT));
	      
	      ConceptSchema propertyConcept = new ConceptSchema(PROPERTY);
	      add(propertyConcept, PropertyConcept.class);
	      propertyConcept.add(PROPERTY_NAME, (PrimitiveSchema)getSchema(BasicOntology.STRING));
	      propertyConcept.add(PROPERTY_VALUE, (PrimitiveSchema)getSchema(BasicOntology.STRING));
	      
	    
	      
	      // PredicateSchema holding a list of variables
	      PredicateSchema variablesPredicate = new PredicateSchema(VARIABLE_PREDICATE);
	      add(variablesPredicate, VariablesPredicate.class);
	      // Cardinality 0 to UNLIMITED makes the slot an aggregate that may be empty, filled into
	      // the predicate's List field.
	      variablesPredicate.add(VARIABLE_PREDICATE, variableConcept,0,ObjectSchema.UNLIMITED);
	      
	      // PredicateSchema holding a list of agent properties
	      PredicateSchema agentInfoPredicate = new PredicateSchema(AGENTPROP_PREDICATE);
	      add(agentInfoPredicate, AgentInformationPredicate.class);
	      agentInfoPredicate.add(AGENTPROP_PREDICATE, propertyConcept,0,ObjectSchema.UNLIMITED);
	      
	    }
	    catch (OntologyException oe) {
	      // On a schema error the trace is printed and construction carries on, so schemas added
	      // before the failure stay registered.
	      oe.printStackTrace();
	    }
	  }

}
