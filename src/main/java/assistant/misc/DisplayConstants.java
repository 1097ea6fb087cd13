package assistant.misc;

import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class DisplayConstants
{
	public final static String	STYLE_TITLE			= "-fx-color: rgb(49, 106, 197); -fx-font-size: 20pt; -fx-font-family: Arial;";
	public final static String	STYLE_LABEL			= "-fx-color: rgb(49, 106, 197);";
	
	public final static Color	COLOR_BLUE			= Color.web( "rgb(49, 106, 197)" );
	public final static Color	COLOR_RED			= Color.web( "rgb(255, 0, 0)" );
	public final static Color	COLOR_BLACK			= Color.BLACK;
	
	public final static Font	FONT_ARIAL_20		= Font.font( "Arial", 20 );		// Arial 20

	/**
	 * Cached from the first template only; later calls with a different family or size still
	 * return this first font.
	 */
	private static Font			FONT_BOLD			= null;
	
	
	/**
	 * Returns a bold font derived from the template; created once on first call and cached.
	 * @param template font to take family and size from
	 * @return bold font
	 */
	public static Font getFontBold( Font template )
	{
		// Not synchronized; meant for use on a single thread such as the FX thread.
		if( FONT_BOLD == null )
			FONT_BOLD = Font.font( template.getFamily(), FontWeight.BOLD, template.getSize() );
		
		return FONT_BOLD;
	}

}
