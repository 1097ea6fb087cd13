package xmltool.rcp;

import java.awt.Color;

/**
 * Global settings of the application.
 *
 */
public class Props {

    /**
     * Suggestion for default colors. The RGB-Values must be transformed into
     * an hexadecimal value for using inside a borderpane-style for example.
     */
    private static Color getDefaultColor(int index) {

        if (index == 0) return new Color(155, 0, 155);
        if (index == 1) return Color.RED;
        if (index == 2) return Color.BLUE;
        if (index == 3) return new Color(0, 200, 0);
        if (index == 4) return new Color(153, 102, 102);
        if (index == 5) return Color.WHITE;
        return null;
    }
    
}
