/*
 * Renames, through the Operator, each child of the given element that matches fromName (read from
 * the action's value1) to toName (read from value2).
 */
package xmltool.rules.editActions;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.List;

import org.jdom2.Element;

import xmltool.Operator;
import xmltool.misc.XmlUtils;

/**
 * Rename children elements that are of certain name, renaming to another name.
 */
public class RenameChildrenAction extends EditAction{
	String fromName;
	String toName;

	public RenameChildrenAction(Element actionElem) {
		fromName = XmlUtilsCommon.getChildValue(actionElem, "value1");
		toName = XmlUtilsCommon.getChildValue(actionElem, "value2");
	}
	
	@Override
	public void execute(Operator o, Element element) {
		List<Element> children = XmlUtils.getChildrenUseNamespace(element, fromName);
		
		// A null child list means there is nothing to rename, so execute returns without calling
		// the Operator.
		if (children == null) 
			return;
		
		for (Element child: children) {
			o.renameContent(child, toName);
		}
	}
}
