/*
 * Holds string keys for stored preferences (language, font size, disabled dialogs, the welcome
 * dialog and rule creation), plus the default font-size value.
 */
package assistant.preferences;

public class PreferencesConstants {
  public final static String DIALOGS_DISABLED = "display.dialogsDisabled";

  public final static String APP_LANGUAGE = "language";
  public final static String APP_FONT_SIZE = "fontsize";
  public final static String APP_FONT_SIZE_DEFAULT = "default";

  public final static String DIALOG_WELCOME = "dialogWelcome";

  public final static String RULE_CREATED = "ruleCreated";
}
