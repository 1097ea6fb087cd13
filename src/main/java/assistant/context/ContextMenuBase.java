package assistant.context;

import assistant.img.AssistantImg;
import assistant.misc.NamedRunnable;

import cp.system.AppCommon;

import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;

public class ContextMenuBase {

	/**
	 * Builds a menu item from the action's flags; checkbox takes precedence over radio when both
	 * are set.
	 */
	public static MenuItem createMenuItem(final NamedRunnable aid) {
		final String imageFile=aid.getImageFile();
		MenuItem menuItem=null;
		if (aid.isCheckbox()) {
			final CheckMenuItem check=new CheckMenuItem(aid.getName());
			check.setSelected(aid.isSelected());
			// Only the checkbox item is handed back to the action, so the action can later change
			// its check state.
			aid.setCheckMenuItem(check);
			menuItem=check;
		} else if (aid.isRadio()) {
			final RadioMenuItem radio=new RadioMenuItem(aid.getName());
			radio.setSelected(aid.isSelected());
			menuItem=radio;
		} else {
			menuItem=new MenuItem(aid.getName());
		}
		if (!aid.isEnabled())
			menuItem.setDisable(true);
		// Non-short-circuit '&', so both sides are always evaluated; icons are left off on the
		// Mac.
		if (imageFile!=null & AppCommon.isNotMac)
			menuItem.setGraphic(AssistantImg.getImageDescriptorApplication(imageFile));
		// The action is run on every click; for check and radio items the selection has already
		// toggled by then.
		menuItem.setOnAction(e -> aid.run());
		return menuItem;
	}
	
}
