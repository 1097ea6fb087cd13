package cp.css;

/**
 * The program's styling, applied to the scene of every window that opens (see FxCssUtils).
 * Null applies nothing beyond the added stylesheets.
 */
public class ApplyCss {

    /**
     * Windows opened while this is null get only the added stylesheets.
     */
    public static IApplyCss INST;
}
