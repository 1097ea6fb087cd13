package cp.options;

import cp.adapt.IAppOptions;

/**
 * The program's options store, set by the program at start.
 */
public class AppOptionsCommon {

    /**
     * Null until the program sets it at start.
     */
    public static IAppOptions inst;
}
