package assistant.misc;

/**
 * Miscellaneous constants.
 */
public class MiscConstants
{
	/**
	 * Value used for an empty XML value.
	 */
	public final static String	XML_VALUE_EMPTY_STRING		= "";

	public final static String	TRUE						= "true";
	public final static String	FALSE						= "false";

	public final static String	PATH_ICONS					= "icons";		// relative icons path
	
	/**
	 * Name of the charset for files written and read by the app.
	 */
	public final static String	ENCODING_SYSTEM_FILES		= "UTF-8";		// Standard file encoding for Assistant files

}
