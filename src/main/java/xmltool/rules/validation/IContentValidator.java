/*
 * Contract for validating one JDOM content node and returning a String result.
 */
package xmltool.rules.validation;

import org.jdom2.Content;

public interface IContentValidator {

	public abstract String validate(Content content);

}
