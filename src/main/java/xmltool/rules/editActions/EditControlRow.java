package xmltool.rules.editActions;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

import xmltool.Operator;
import xmltool.misc.XmlUtils;
import xmltool.rcp.edit.EditArea;

/**
 * Represent a row of controls to be added in a "Properties" views for user editing the 
 * properties of the selected element. 
 */
public class EditControlRow {
	Operator o;
	String label;
	List<EditControl> editControls = new ArrayList<EditControl>();
	
	/**
	 * Only children whose namespaced name is exactly "button" become controls. Other child
	 * elements are ignored silently.
	 */
	public EditControlRow(Element rowElem, Operator o) {
		this.o = o;
		label = XmlUtils.getAttributeValue(rowElem, "label");
		
		List<Element> children = XmlUtilsCommon.getChildren(rowElem);
		for (Element child: children) {
			// Compared with the namespace-qualified name, so a prefixed button element would not
			// match "button".
			String name = XmlUtils.getNameWithNamespace(child);
			if ("button".equals(name))
			{
				editControls.add(new EditButtonControl(child, o));
			}
		}
	}

	public void addTo(EditArea editArea) {
	}
}
