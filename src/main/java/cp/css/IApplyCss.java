package cp.css;

import javafx.scene.Scene;

/**
 * Styles a scene the way the program wants it.
 */
public interface IApplyCss {

    /**
     * @param forceFontDefault true to keep the default font size even where the user chose another
     */
    void apply(Scene scene, boolean forceFontDefault);
}
