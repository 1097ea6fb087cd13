/*
 * Declares an empty class with no fields or methods.
 */
package xmltool.rcp.misc;

public class DropHandlerFiles {
    
}
