/*
 * Holds a single shared string constant, named as the prefix for internal templates.
 */
package xmltool.misc;

public class Constants {

  public static final String INTERNAL_TEMPLATES_PREFIX = "int_";
  
}
