/*
 * Declares a public class that has no members.
 */
package xmltool.misc;

public class XQueryHelper {
}
