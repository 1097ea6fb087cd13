/*
 * Builds a button control from its XML element. The super constructor collects the element's
 * actions, the label comes from the label attribute, and an optional enabledIf child picks an
 * enabling condition by its type.
 */
package xmltool.rules.editActions;

import com.obtavio.xml.misc.XmlUtilsCommon;

import javafx.scene.layout.Pane;

import org.jdom2.Element;

import xmltool.Operator;
import xmltool.misc.XmlUtils;
import xmltool.rules.Condition;
import xmltool.rules.ConditionHasChild;
import xmltool.rules.ConditionHasName;

public class EditButtonControl extends EditControl {
	Operator o;
	String label;
	Condition enabledCondition = null;
	
	public EditButtonControl(Element controlElem, Operator o) {
		super(controlElem);
		this.o = o;
		label = XmlUtils.getAttributeValue(controlElem, "label");
		// enabledCondition stays null when enabledIf is absent or its type is neither hasChild nor
		// hasName.
		Element enabledIf = XmlUtilsCommon.getChild(controlElem, "enabledIf");
		if (enabledIf != null) {
			String type = XmlUtilsCommon.getChildValue(enabledIf, "type");
			if ("hasChild".equals(type)) {
				// hasChild reads the child name from value1, while hasName reads it from name, so
				// the two types use different child tags.
				String name = XmlUtilsCommon.getChildValue(enabledIf, "value1");
				enabledCondition =  new ConditionHasChild(name, null);
			} else if ("hasName".equals(type)) {
				String name = XmlUtilsCommon.getChildValue(enabledIf, "name");
				enabledCondition =  new ConditionHasName(name);
			}
		}
	}

	@Override
	public void addTo(Pane composite) {
	}

}
