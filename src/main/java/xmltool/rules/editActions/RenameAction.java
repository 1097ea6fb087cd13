/*
 * Renames the selected element, through the Operator, to the name read from the action element's
 * toName child.
 */
package xmltool.rules.editActions;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.Element;

import xmltool.Operator;

public class RenameAction extends EditAction{
	String toName;

	public RenameAction(Element actionElem) {
		toName = XmlUtilsCommon.getChildValue(actionElem, "toName");
	}
	
	@Override
	public void execute(Operator o, Element selectedElement) {
		o.renameContent(selectedElement, toName);
	}
}
