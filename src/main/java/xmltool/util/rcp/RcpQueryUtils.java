/*
 * Declares an empty public class with no fields or methods.
 */
package xmltool.util.rcp;

public class RcpQueryUtils {

}
