/*
 * Holds one shared public string constant.
 */
package tfg.sma.utility;

public class Messages {
    public static final String AGENTREGISTRATION = "";
}
