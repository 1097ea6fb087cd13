package xmltool.rules.editActions;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.Pane;

import org.jdom2.Element;

import xmltool.misc.XmlUtils;

/**
 * The parent of the editable controls that go into the {@link EditControlRow}. 
 */
public class EditControl {
	List<EditAction> editActions = new ArrayList<EditAction>();

	/**
	 * Builds one action per "action" child. An unknown action type yields a null entry in
	 * editActions, so anything iterating the list must allow nulls.
	 */
	public EditControl(Element controlElem) {
		List<Element> actionsElem = XmlUtils.getChildrenUseNamespace(controlElem, "action");
		
		for (Element curr: actionsElem)
		{
			editActions.add(EditAction.createEditAction(curr));
		}
	}

	public void addTo(Pane composite) {
	}
}
