package xmltool.misc;

import com.obtavio.fx.font.FontSetting;
import com.obtavio.misc.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

import xmltool.lang.L;
import xmltool.message.MessageDialog;

public class AppPreferences {

  public static Document preferencesDocument;
  public static Document preferencesRulesDocument;

  /**
   * It is safe to call this routine (it returns null on errors).
   * 
   * @param key one entry in preferences.xml (like fontsize).
   * @return the element for the key, or null if not found.
   */
  public static Element getUserPreferenceElement(String key) {
    if (preferencesDocument == null)
      return null; // readUserPreferences has not been called yet

    String[] splitted = key.split("\\.");
    Element element = preferencesDocument.getRootElement();
    for (String part : splitted) {
      if (element == null)
        return null; // key does not exist
      element = element.getChild(part);
    }

    return element;
  }

  public static void readUserPreferences() {
    preferencesDocument = XmlUtils.getDocumentUTF8FailSave(App.getPreferencesFile(),
            "preferences");
    updateUserPreferences();
  }

  public static void updateUserPreferences() {

    Element xmleditorElement = preferencesDocument.getRootElement().getChild("xmleditor");
    {
      Element fontElement = xmleditorElement.getChild("font");
      String face = fontElement.getChildText("face");
      int size = Integer.parseInt(fontElement.getChildText("size"));
      boolean bold = Boolean.parseBoolean(fontElement.getChildText("bold"));
      boolean italic = Boolean.parseBoolean(fontElement.getChildText("italic"));
      FontSetting setting = new FontSetting();
      setting.face = face;
      setting.size = size;
      setting.bold = bold;
      setting.italic = italic;
      AppAppearance.applyFontSetting(setting);
    }

    {
      // default line separator if not set
      Element found = getUserPreferenceElement("output.lineSeparator");
      if (found == null) {
        setUserPreference("output.lineSeparator", "system");
      }
    }

    {
      Element foundRecent = AppPreferences.getUserPreferenceElement(AppOptionsConstants.SHOW_RECENT);
      if (foundRecent==null) {
        AppPreferences.setUserPreference(AppOptionsConstants.SHOW_RECENT,
                AppOptions.BOOLEAN_TRUE);
      }
      Element foundTemplates = AppPreferences.getUserPreferenceElement(AppOptionsConstants.SHOW_TEMPLATES);
      if (foundTemplates==null) {
        AppPreferences.setUserPreference(AppOptionsConstants.SHOW_TEMPLATES,
                AppOptions.BOOLEAN_FALSE);
      }
      
      Element foundOpenTextedit = AppPreferences.getUserPreferenceElement(AppOptionsConstants.OPEN_TEXTEDIT);
      if (foundOpenTextedit==null) {
        AppPreferences.setUserPreference(AppOptionsConstants.OPEN_TEXTEDIT,
                AppOptions.BOOLEAN_FALSE);
      }

    }
    
    {
      // remove unneeded
      Element foundMinimized = AppPreferences.getUserPreferenceElement(AppOptions.TEXTEDIT_MINIMIZED);
      if (foundMinimized!=null) {
        AppPreferences.removeUserPreference(AppOptions.TEXTEDIT_MINIMIZED);
      }
    }
    
    {
      Element foundFontsize = AppPreferences.getUserPreferenceElement("fontsize");
      if (foundFontsize==null) {
        AppPreferences.setUserPreference("fontsize","default");
      }
    }
    

  }

  public static void removeUserPreference(String key) {
    String[] splitted = key.split("\\.");
    Element element = preferencesDocument.getRootElement();
    for (String part : splitted) {
      Element child = element.getChild(part);
      if (child == null)
        return;
      element = child;
    }
    element.detach();
  }

  /**
   * Sets the value, creating missing elements along the dotted key path.
   * 
   * @param key
   * @param value
   */
  public static void setUserPreference(String key, String value) {
    String[] splitted = key.split("\\.");
    Element element = preferencesDocument.getRootElement();
    for (String part : splitted) {
      Element child = element.getChild(part);
      if (child == null) {
        child = XmlUtils.createElementNoNamespace(element, part);
      }
      element = child;
    }
    element.setText(value);
  }

  public static void writePreferences() {
    try {
      XmlUtils.writeToFile(preferencesDocument, App.getPreferencesFile(), "UTF-8");
    } catch (FileNotFoundException e) {
      MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
    } catch (IOException e) {
      MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
    }
  }

  /**
   * It is safe to call this routine (it returns null on errors).
   * 
   * @param key one entry in preferences.xml (like fontsize).
   * @return the text of the entry, or null if not found.
   */
  public static String getUserPreference(String key) {
    Element found = getUserPreferenceElement(key);
    if (found == null)
      return null;
    return found.getText();
  }

  public static File getUserPreferenceFile(String key) {
    File file = null;
    String savePath = getUserPreference(key);
    if (savePath != null) {
      try {
        file = new File(savePath);
      } catch (Exception e) {
        // just ignore this exception
      }
    }
    return file;
  }

  /**
   * It is safe to call this routine (it returns the default value on errors).
   * 
   * @param key one entry in preferences.xml (like fontsize).
   * @param defaultValue
   * @return the parsed value, or defaultValue if missing or not a boolean.
   */
  public static boolean getUserPreferenceBoolean(String key, boolean defaultValue) {
    String str = getUserPreference(key);
    return parseBooleanOrDefault(str, defaultValue);
  }

  /**
   * It is safe to call this routine (it returns the default value on errors).
   * 
   * @param key one entry in preferences.xml (like fontsize).
   * @param defaultValue
   * @return the text of the entry, or defaultValue if not found.
   */
  public static String getUserPreference(String key, String defaultValue) {
    String value = getUserPreference(key);
    if (value == null)
      return defaultValue;
    return value;
  }

  static boolean parseBooleanOrDefault(String str, boolean defaultValue) {
    if (str == null)
      return defaultValue;
    if (AppOptions.BOOLEAN_TRUE.equals(str))
      return true;
    if (AppOptions.BOOLEAN_FALSE.equals(str))
      return false;
    return defaultValue;
  }

  /**
   * It is safe to call this routine (it returns false on errors).
   * 
   * @param key one entry in preferences.xml (like fontsize).
   * @param value
   * @return true if the comma separated entry contains value.
   */
  public static boolean hasUserPreference(String key, String value) {
    String found = getUserPreference(key);
    if (found == null)
      return false;
    String[] splitted = found.split(",");
    for (String curr : splitted) {
      if (curr.equals(value)) {
        return true;
      }
    }
    return false;
  }

  public static void removeFromUserPreference(String key, String value) {
    String found = getUserPreference(key);
    List<String> newList = new ArrayList<String>();

    if (found != null) {
      String[] splitted = found.split(",");
      for (String curr : splitted) {
        if (!curr.equals(value)) {
          newList.add(curr);
        }
      }
    }
    String newValue = StringUtils.joinWithComma(newList);
    setUserPreference(key, newValue);
    writePreferences();

  }

  public static void addToUserPreference(String key, String value) {
    String found = getUserPreference(key);
    if (found != null) {
      String[] splitted = found.split(",");
      for (String curr : splitted) {
        if (curr.equals(value)) {
          // return (value already there)
          return;
        }
      }
    }
    if (found != null && found.trim().length() != 0) {
      // set new value
      setUserPreference(key, found + "," + value);
    } else {
      // key not existing yet
      setUserPreference(key, value);
    }
    
    writePreferences();
  }

}
