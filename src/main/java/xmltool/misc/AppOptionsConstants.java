/*
 * Holds option key strings; dotted keys such as the two path keys name nested preference elements,
 * one dot per level.
 */
package xmltool.misc;

public class AppOptionsConstants {
  public static String OPEN_PATH = "fileSystemPaths.openPath";
  public static String SAVE_PATH = "fileSystemPaths.savePath";
  public static String SHOW_RECENT = "show_recent";
  public static String SHOW_TEMPLATES = "show_templates";
  public static String OPEN_TEXTEDIT = "xmleditor.xml_code_open";
}
