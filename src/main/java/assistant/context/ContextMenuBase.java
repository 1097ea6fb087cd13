/*
 * Turns a NamedRunnable into a JavaFX menu item whose kind, selection, enabled state and icon come
 * from the action, with a click running the action.
 */
package assistant.context;

import assistant.img.AssistantImg;
import assistant.misc.NamedRunnable;

import cp.system.AppCommon;

import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;

public class ContextMenuBase {

	public static MenuItem createMenuItem(final NamedRunnable action) {
		final String imageFile=action.getImageFile();
		MenuItem menuItem=null;
		// The checkbox flag is tested before the radio flag, so an action with both flags set
		// becomes a check item.
		if (action.isCheckbox()) {
			final CheckMenuItem check=new CheckMenuItem(action.getName());
			check.setSelected(action.isSelected());
			// Only check items are handed back to the action; radio items are not registered with
			// it.
			action.setCheckMenuItem(check);
			menuItem=check;
		} else if (action.isRadio()) {
			final RadioMenuItem radio=new RadioMenuItem(action.getName());
			radio.setSelected(action.isSelected());
			menuItem=radio;
		} else {
			menuItem=new MenuItem(action.getName());
		}
		if (!action.isEnabled())
			menuItem.setDisable(true);
		// The non-short-circuit & evaluates both sides; icons are attached only when the platform
		// is not Mac.
		if (imageFile!=null & AppCommon.isNotMac)
			menuItem.setGraphic(AssistantImg.getImageDescriptorApplication(imageFile));
		menuItem.setOnAction(e -> action.run());
		return menuItem;
	}
	
}
