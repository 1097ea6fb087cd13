/*
 * Supplies the application-specific hooks that the shared XML code reaches through IAppSpecific.
 * These cover node-type marker strings and their localized names, output formatting and line
 * endings taken from user preferences, error dialogs and localized text. initTest sets up a
 * preferences document and registers an instance in Global.appSpecific so the shared code works
 * without starting the full application. Static helpers give the configuration directory and the
 * candidate language configuration files.
 */
package com.obtavio.appspecific;

import com.obtavio.consumer.Global;
import com.obtavio.consumer.IAppSpecific;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.output.Format;

import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.misc.App;
import xmltool.misc.AppPreferences;

public class AppSpecific implements IAppSpecific {

    public static boolean debug = true;

    public AppSpecific() {
    }

    @Override
    public String getDefaultEncoding() {
        return "UTF-8";
    }

    @Override
    public String getNodeTypeString(XmlUtilsCommon.NODE_TYPE type) {
        if (type == XmlUtilsCommon.NODE_TYPE.CDATA) {
            return "#CDATA";
        } else if (type == XmlUtilsCommon.NODE_TYPE.COMMENT) {
            return "#COMMENT";
        } else if (type == XmlUtilsCommon.NODE_TYPE.TEXT) {
            return "#TEXT";
        } else if (type == XmlUtilsCommon.NODE_TYPE.PI) {
            return "#PI";
        }
        return null;
    }

    @Override
    public XmlUtilsCommon.NODE_TYPE getNodeTypeFromString(String string) {
        if (string == null) {
            return null;
        } else if (string.equals("#CDATA")) {
            return XmlUtilsCommon.NODE_TYPE.CDATA;
        } else if (string.equals("#COMMENT")) {
            return XmlUtilsCommon.NODE_TYPE.COMMENT;
        } else if (string.equals("#TEXT")) {
            return XmlUtilsCommon.NODE_TYPE.TEXT;
        } else if (string.equals("#PI")) {
            return XmlUtilsCommon.NODE_TYPE.PI;
        } else {
            return null;
        }
    }

    @Override
    public XmlUtilsCommon.NODE_TYPE getNodeTypeFromStringAll(String string) {
        // Accepts exactly the same strings as getNodeTypeFromString.
        return getNodeTypeFromString(string);
    }

    @Override
    public String getTextForNodeType(XmlUtilsCommon.NODE_TYPE type) {
        if (type == XmlUtilsCommon.NODE_TYPE.ELEMENT) {
            return L.get("ELEMENT");
        } else if (type == XmlUtilsCommon.NODE_TYPE.TEXT) {
            return L.get("TEXT");
        } else if (type == XmlUtilsCommon.NODE_TYPE.COMMENT) {
            return L.get("COMMENT");
        } else if (type == XmlUtilsCommon.NODE_TYPE.CDATA) {
            return L.get("CDATA");
        } else if (type == XmlUtilsCommon.NODE_TYPE.PI) {
            return L.get("PROCESSING_INSTRUCTION");
        }
        return null;
    }

    @Override
    public Format getPrettyFormat(String encoding) {
        Format format = Format.getPrettyFormat();
        // A null encoding leaves the encoding out of the XML declaration instead of naming one.
        if (encoding != null) {
            format.setEncoding(encoding);
        } else {
            format.setOmitEncoding(true);
        }

        format.setLineSeparator(getLineSeparator());
        // The four-space indent is used only when the indent preference is absent.
        format.setIndent("    ");

        // the preference encodes whitespace as [space] and [tab] placeholders
        String indentString = AppPreferences.getUserPreference("output.indentString");
        if (indentString != null) {
            // Example: the stored value "[tab][space]" becomes a tab followed by one space.
            indentString = indentString.replaceAll("\\[space\\]", " ");
            indentString = indentString.replaceAll("\\[tab\\]", "\t");
            format.setIndent(indentString);
        }

        return format;
    }

    @Override
    public String getLineSeparator() {
        String lineSeparator = null;
        // The mode defaults to "system". Any value other than windows, linux or mac, including
        // "system", falls through to the JVM's line.separator.
        String lineSeparatorMode = AppPreferences.getUserPreference("output.lineSeparator", "system");
        if ("windows".equals(lineSeparatorMode)) {
            lineSeparator = "\r\n";
        } else if ("linux".equals(lineSeparatorMode)) {
            lineSeparator = "\n";
        } else if ("mac".equals(lineSeparatorMode)) {
            lineSeparator = "\r";
        } else {
            lineSeparator = System.getProperty("line.separator");
        }

        return lineSeparator;
    }

    public static void initTest() {
        // The preferences document must exist before the two setUserPreference calls that follow.
        AppPreferences.preferencesDocument = XmlUtilsCommon.createEmptyDocument("preferences");
        AppPreferences.setUserPreference("output.lineSeparator", "system");
        AppPreferences.setUserPreference("output.indentString", "    ");
        Global.appSpecific = new AppSpecific();
    }

    @Override
    public void errorWithMessageBox(Throwable e) {
        App.errorWithMessageBox(e);
    }

    public static void showErrorMessageOnly(Throwable e, String text) {
        String message = e.getMessage();
        // A null exception message is shown as "unknown", and the extra text is added on its own
        // line.
        if (message == null) {
            message = "unknown";
        }

        MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", message) + "\n" + text);
    }

    @Override
    public void showErrorMessagePretty(String title, String text) {
        MessageDialog.openError(title, text);
    }

    @Override
    public String getLangString(String key) {
        return L.get(key);
    }

    @Override
    public String getLangString(String key, String text) {
        return L.get(key, text);
    }

    /**
     * Returns two candidate paths, the config directory first and then the application directory,
     * without checking whether either file exists.
     */
    public static List<File> getLanguageConfigurationFiles() {
        final String FILENAME = "language.cfg";

        List<File> languageConfigurations = new ArrayList<>();

        languageConfigurations.add(new File(App.getConfigDir(), FILENAME));
        languageConfigurations.add(new File(App.getApplicationDir(), FILENAME));

        return languageConfigurations;
    }

    public static File getConfigDir() {
        return App.getConfigDir();
    }

}
