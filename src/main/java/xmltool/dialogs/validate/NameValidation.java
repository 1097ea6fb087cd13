/*
 * Checks a name typed for an XML node and returns a title and message pair describing the problem,
 * or null when the name is accepted.
 */
package xmltool.dialogs.validate;

import com.obtavio.fx.dialog.validate.IInputValidation;
import com.obtavio.misc.Pair;

import xmltool.lang.L;
import xmltool.misc.XmlUtils;

public class NameValidation implements IInputValidation {

	public static NameValidation INSTANCE = new NameValidation();

	@Override
	public Pair<String, String> validate(String name) {
		// Input that is only whitespace counts as missing, so it gets the missing-name message
		// rather than the invalid-name one.
		if (name == null || name.trim().isEmpty()) {
			return Pair.get(L.get("INPUT_MISSING"), L.get("NAME_MISSING"));
		}
		// Check name.
		if (!XmlUtils.isValidNodeName(name)) {
			return Pair.get(L.get("NAME_INVALID"), L.get("NAME_ENTERED_INVALID"));
		}
		return null;
	}

}
