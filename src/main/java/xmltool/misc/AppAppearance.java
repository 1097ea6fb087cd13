/*
 * Holds one shared text-editor font setting and pushes it to every file view of the assistant
 * window.
 */
package xmltool.misc;

import assistant.file.FileView;
import assistant.window.AssistantWindow;

import com.obtavio.fx.font.FontSetting;

/** handles appearance of components of assistant */
public class AppAppearance {

	/**
	 * Starts as a default FontSetting until applyFontSetting replaces it.
	 */
	private static FontSetting texteditFontSetting = new FontSetting();
	
	/** sets the font setting for all fileviews */
	public static void applyFontSetting(FontSetting newFontSetting) {
		texteditFontSetting = newFontSetting;
		updateFontSettings();
	}
	
	private static void updateFontSettings() {
		// Before the assistant window exists, the new setting is only stored.
		if (AssistantWindow.inst == null) {
			return;
		}
		for (FileView fileView : AssistantWindow.inst.getFileViews()) {
			fileView.setTexteditFontSetting(texteditFontSetting);
		}
	}
	
	public static FontSetting getFontSetting() {
		return texteditFontSetting;
	}
	
}
