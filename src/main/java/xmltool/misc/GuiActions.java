/*
 * Declares an empty class with no fields or methods.
 */
package xmltool.misc;

public class GuiActions {
}
