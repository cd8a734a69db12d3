/*
 * A JADE content predicate holding the Variable concepts sent under the ontology's "variables"
 * schema; the list starts empty.
 */
package tfg.sma.core.v2.ontology;

import jade.content.Predicate;
import jade.util.leap.ArrayList;
import jade.util.leap.List;

public class VariablesPredicate implements Predicate{

	public static final String NAME = "VariablesPredicate";
	
	private List variables = new ArrayList();

	public List getVariables() {
		return variables;
	}
	public void setVariables(List variables) {
		this.variables = variables;
	}
	
	
}
