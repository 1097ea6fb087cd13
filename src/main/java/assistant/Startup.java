/*
 * Entry point that stores the command-line arguments, detects the operating system and configures
 * the menu factories. When the Swing menu is used, it also sets the Mac application name
 * properties and dialog handlers, and then launches the JavaFX Assistant. Assistant reads
 * startupArgs and useSwingMenu later, so main must run first.
 */
package assistant;

import assistant.misc.AppleMacFileDropHandler;

import com.obtavio.menu.factory.MenuFactory;
import com.obtavio.menu.factory.MenuItemFactory;

import cp.system.AppCommon;

import javax.swing.JOptionPane;

public class Startup {
	private static final String SOFTWARE_NAME = "XML Assistant";

	/**
	 * main must set this before useSwingMenu is called.
	 */
	public static String[] startupArgs = null;

	public static void main(String[] args) {
		startupArgs = args;

		AppCommon.initOperatingSystem();

		MenuItemFactory.isMac=AppCommon.isMac;
		MenuFactory.USE_SWING_MENU=useSwingMenu();
		
		if (useSwingMenu()) {
			try {
				System.setProperty("com.apple.mrj.application.apple.menu.about.name", SOFTWARE_NAME);
				System.setProperty("apple.awt.application.name", SOFTWARE_NAME);
			} catch (Throwable t) {
				JOptionPane.showMessageDialog(null, "Failed to set Mac parameters: " + t.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
			}

			AppleMacFileDropHandler.initMacDialogHandlers();
		}

		try {
			new Assistant();
			
			Assistant.launch(Assistant.class, args);
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only on Mac when arguments were given; a Mac start with no arguments uses the JavaFX
	 * menu.
	 */
	public static boolean useSwingMenu() {
		return AppCommon.isMac && startupArgs.length>0;
	}
}
