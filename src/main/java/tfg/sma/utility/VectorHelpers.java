package tfg.sma.utility;

import java.util.Vector;

import tfg.sma.core.model.InferenceDescriptor;

/**
 * Class that stores static methods to look up descriptors in their lists
 */
public class VectorHelpers {

	/**
	 * @return the inference descriptor with that id, or null when there is none
	 */
	public static InferenceDescriptor searchInference(int id, Vector<InferenceDescriptor> inferences) {
		for (InferenceDescriptor i : inferences) {
			if (i.getId() == id) {
				return i;
			}
		}
		return null;
	}
}
