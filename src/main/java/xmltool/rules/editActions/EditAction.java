/*
 * Creates edit actions from an XML action element, keyed on its type child value, and runs them on
 * a selected element through an Operator.
 */
package xmltool.rules.editActions;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.Element;

import xmltool.Operator;

public class EditAction {
	
	/**
	 * Only renameChildren and rename are known types. Any other value is printed to standard
	 * output and yields null, so callers must allow null results.
	 */
	public static EditAction createEditAction(Element actionElem)
	{
		String type = XmlUtilsCommon.getChildValue(actionElem, "type");
	
		if ("renameChildren".equals(type))
		{
			return new RenameChildrenAction(actionElem);
		}
		else if ("rename".equals(type))
		{
			return new RenameAction(actionElem);
		}
		else {
			System.out.println("Cannot create edit action for type: " + type);
			return null;
		}
	}

	/**
	 * The base action does nothing, and subclasses override it.
	 */
	public void execute(Operator o, Element selectedElement) {
	}
	
}
