/*
 * Base for element tests; DisplayRule.matches skips any condition whose activated flag is false.
 */
package xmltool.rules;

import org.jdom2.Element;

public abstract class Condition {
	
	public boolean activated = false;

	public abstract boolean matches(Element element);

}
