/*
 * Builds the macOS application menu with About, Preferences, Hide, Hide Others, Show All and Quit,
 * split into groups by separators. Labels come from L, with the application name read once in the
 * constructor and inserted into several of them. initAppleMenu fetches the platform application
 * adapter that the Hide, Hide Others, Show All and Quit actions call, so it must run before any of
 * those items can fire. Without a menu toolkit it returns early and installs nothing.
 */
package assistant.misc;

import de.codecentric.centerdevice.MenuToolkit;
import de.codecentric.centerdevice.glass.MacApplicationAdapter;

import java.util.Locale;

import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

import xmltool.lang.L;
import xmltool.misc.AppActions;

/**
 * Apple Mac application menu.
 */
public class AppleMacMenu
{
	/**
	 * Read once when constructed; filled into the About, Hide and Quit labels.
	 */
	private String		applicationName;
	
	/**
	 * Assigned only in initAppleMenu; the item actions dereference it when clicked.
	 */
	private MacApplicationAdapter	applicationAdapter;
	
	
	/**
	 * Constructor.
	 */
	public AppleMacMenu()
	{
		applicationName = L.get( "APP_NAME" );
	}


	/**
	 * Initializes the application menu for Apple Macintosh.
	 */
	public void initAppleMenu()
	{
		MenuToolkit toolkit = MenuToolkit.toolkit();

		// No toolkit means no adapter is fetched and no menu is installed.
		if( toolkit == null )
			return;
		
		applicationAdapter = de.codecentric.centerdevice.glass.AdapterContext.getContext().getApplicationAdapter();
		// Cmd+Q then goes through the Quit item's action instead of ending the app directly.
		applicationAdapter.setForceQuitOnCmdQ( false );		// Quit is handled explicitly
		
		Menu appleMenu = new Menu();

		MenuItem itemAbout			= createAboutMenuItem();
		MenuItem itemPreferences	= createPreferencesMenuItem();
		MenuItem itemHide			= createHideMenuItem();
		MenuItem itemHideOthers		= createHideOthersMenuItem();
		MenuItem itemShowAll		= createUnhideAllMenuItem();
		MenuItem itemQuit			= createQuitMenuItem();

		appleMenu.getItems().add( itemAbout );
		appleMenu.getItems().add( new SeparatorMenuItem() );
		appleMenu.getItems().add( itemPreferences );
		appleMenu.getItems().add( new SeparatorMenuItem() );
		appleMenu.getItems().add( itemHide );
		appleMenu.getItems().add( itemHideOthers );
		appleMenu.getItems().add( itemShowAll );
		appleMenu.getItems().add( new SeparatorMenuItem() );
		appleMenu.getItems().add( itemQuit );

		// The locale-aware toolkit is the one that installs the menu; the earlier call only
		// checked availability.
		MenuToolkit tk = MenuToolkit.toolkit( Locale.getDefault() );
		tk.setApplicationMenu( appleMenu );
	}

	
	private MenuItem createAboutMenuItem()
	{
		MenuItem about = new MenuItem( L.get( "MAC_ABOUT", applicationName ) );
		about.setOnAction( ( ActionEvent event ) ->
			{
				AppActions.showAbout();
			} );

		return about;
	}
	
	
	private MenuItem createPreferencesMenuItem()
	{
		MenuItem preferences = new MenuItem( L.dots( "MAC_PREFERENCES" ) );
		preferences.setOnAction( (ActionEvent event) ->
			{
				AppActions.openPreferences();
			} );
		// Cmd+comma, the usual macOS shortcut for preferences.
		preferences.setAccelerator( new KeyCodeCombination( KeyCode.COMMA, KeyCombination.META_DOWN ) );

		return preferences;
	}
	
	
	private MenuItem createQuitMenuItem()
	{
		MenuItem quit = new MenuItem( L.get( "MAC_QUIT", applicationName ) );
		quit.setOnAction( (ActionEvent event) ->
			{
				// Unlike About and Preferences, Quit is routed through the platform adapter rather
				// than straight to AppActions.
				applicationAdapter.quit();
			} );
		quit.setAccelerator( new KeyCodeCombination( KeyCode.Q, KeyCombination.META_DOWN ) );

		return quit;
	}

	
	/**
	 * This item gets no accelerator, unlike Hide and Hide Others.
	 */
	private MenuItem createUnhideAllMenuItem()
	{
		MenuItem unhideAll = new MenuItem( L.get( "MAC_SHOW_ALL" ) );
		unhideAll.setOnAction( (ActionEvent event) ->
			{
				applicationAdapter.unhideAllApplications();
			} );

		return unhideAll;
	}


	private MenuItem createHideOthersMenuItem()
	{
		MenuItem hideOthers = new MenuItem( L.get( "MAC_HIDE_OTHERS" ) );
		hideOthers.setOnAction( (ActionEvent event) ->
			{
				applicationAdapter.hideOtherApplications();
			} );
		// Cmd+Alt+H, which differs from the Cmd+H used for hiding this application.
		hideOthers.setAccelerator( new KeyCodeCombination( KeyCode.H, KeyCombination.META_DOWN, KeyCombination.ALT_DOWN ) );

		return hideOthers;
	}


	private MenuItem createHideMenuItem()
	{
		MenuItem hide = new MenuItem( L.get( "MAC_HIDE_APPLICATION", applicationName) );
		hide.setOnAction( (ActionEvent event) ->
			{
				applicationAdapter.hide();
			} );
		hide.setAccelerator( new KeyCodeCombination( KeyCode.H, KeyCombination.META_DOWN ) );

		return hide;
	}

}
