/*
 * Registers macOS desktop handlers for opening files, About, Preferences and Quit, and passes each
 * request to the app's actions on the JavaFX application thread through Platform.runLater. Files
 * delivered before appInitDone becomes true are not opened but collected in initialFiles. A Quit
 * request is cancelled and turned into the app's own shutdown. If registration fails, a message
 * dialog reports the error instead of throwing.
 */
package assistant.misc;

import assistant.files.FileType;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.desktop.PreferencesEvent;
import java.awt.desktop.PreferencesHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import javax.swing.JOptionPane;

import xmltool.misc.App;
import xmltool.misc.AppActions;

/**
 * Handlers for macOS desktop events (opening files, about, preferences, quit).
 */
public class AppleMacFileDropHandler
{
	/**
	 * While false, the open-files handler queues incoming files instead of opening them.
	 */
	public static boolean			appInitDone = false;			// Marks the point when app init is done
	
	/**
	 * Holds files received before init in arrival order; this class only appends to it.
	 */
	public static List<File>	initialFiles	= new ArrayList<>();
	

	/**
	 * Initializes the macOS specific handlers.
	 */
	public static void initMacDialogHandlers()
	{
		try
		{
			Desktop desktop = Desktop.getDesktop();
			
			desktop.setOpenFileHandler(
					new OpenFilesHandler()
					{
						@Override
						public void openFiles( OpenFilesEvent e )
						{						
							if( AppleMacFileDropHandler.appInitDone )
							{
								// The desktop callback arrives from the AWT side, so opening is
								// handed to the JavaFX application thread.
								Platform.runLater( () ->
									{
										for( File file : e.getFiles() )
										{
											App.openFile( file, FileType.FILE_TYPE_NORMAL );
										}
									} );
							}
							else
							{	// app init not yet done --> remember files to open later
								initialFiles.addAll( e.getFiles() );
							}
						}
					} );
			
			desktop.setAboutHandler(
					new AboutHandler()
					{
						@Override
						public void handleAbout( AboutEvent e )
						{
							Platform.runLater( () ->
								{
									AppActions.showAbout();
								} );
						}
					} );
			
			desktop.setPreferencesHandler(
					new PreferencesHandler()
					{
						@Override
						public void handlePreferences( PreferencesEvent e )
						{
							Platform.runLater( () ->
								{
									AppActions.openPreferences();
								} );
						}
					} );
			
			desktop.setQuitHandler(
					new QuitHandler()
					{
						@Override
						public void handleQuitRequestWith( QuitEvent e, QuitResponse response )
						{
							// Cancelling keeps the platform from terminating so shutdown(true) can
							// run its own steps.
							response.cancelQuit();		// Quit is done by the app's own shutdown
							
							Platform.runLater( () ->
								{
									AppActions.shutdown( true );
								} );
						}
					} );
		
		}
		catch( Exception e )
		{
			// Desktop.getDesktop or a setter throws, for example, UnsupportedOperationException
			// where the action is not supported; handlers set before that call stay registered.
			JOptionPane.showMessageDialog( null, "Failed to init mac handlers: "+e.getMessage(), "Start Error", JOptionPane.INFORMATION_MESSAGE );
		}
	}
	
}
