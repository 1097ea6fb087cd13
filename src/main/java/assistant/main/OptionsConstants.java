package assistant.main;

/**
 * Constants for application options (storable preferences).
 */
public class OptionsConstants
{
	// app state
	public final static String	MAIN_APP_STATE						= "appState";
	
	// preference to show rows with children
	public final static String	ROWS_WITH_CHILDREN					= "showRowsWithChildren";
	
}
