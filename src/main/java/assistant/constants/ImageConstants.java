/*
 * Holds the file name of the application icon image as a shared constant.
 */
package assistant.constants;

public class ImageConstants {
	
	public static final String APP_ICON="assistant_48_32bit.png";

}
