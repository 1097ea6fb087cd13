package xmltool.misc;

import assistant.defaults.Defaults;

import com.obtavio.misc.CopyUtils;
import com.obtavio.misc.IntUtils;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.XmlFileUtils;

import components.recent.FileListEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

import xmltool.lang.L;
import xmltool.message.MessageDialog;
import xmltool.rules.extended.GlobalRuleSettings;

/**
 * Options Assistant offers. E.g. default ruleset, last opened files, last used save-filenames and so on
 */
public class AppOptions {

	static String BOOLEAN_TRUE = "true";
	static String BOOLEAN_FALSE = "false";
	
	public static String FILENAME_RULES = "rules.xml";
	public static String FILENAME_PREFERENCES = "preferences.xml";
	public static String FILENAME_OPTIONS = "XMLAssistant_options.xml";
	public static String FILENAME_EMPTY = "empty.xml";
	
	public static Document options = null;
	public static Document rulesDocument; // rawXml document of rules
	public static Document rulesRulesDocument; // rawXml document of rules for rules (display)
	public static Document customizedDocument;
	
	@Deprecated
	static String TEXTEDIT_MINIMIZED = "xmleditor.xml_code_minimized";

	/** copies the default rules and empty file into the user dir if missing */
	public static void initFilesInUserDir() {
		/* copy default rules into file if no file exists */
		if (!App.getRulesFile().exists()) {
			try {
				CopyUtils.copyResourceToFile(Defaults.class, L.get("PATH_DEFAULT_RULES"), App.getRulesFile());
			} catch (IOException e) {
				MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
			}
		}
		/* if empty.xml does not exist, copy from default */
		if (!App.getEmptyXmlFile().exists()) {
			try {
				CopyUtils.copyResourceToFile(Defaults.class, L.get("PATH_DEFAULT_EMPTY"), App.getEmptyXmlFile());
			} catch (IOException e) {
				MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
			}
		}
	}
	
	/** reads the options-file if it exists */
	public static void readOptions() {
		options = XmlUtils.getDocumentUTF8FailSave(App.getOptionsFile(), "XMLAssistantOptions");
	}
	
	/** write options file */
	public static void writeOptions() {
		try {
			XmlUtils.writeToFile(options, App.getOptionsFile(), "UTF-8");
		} catch (FileNotFoundException e) {
			MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
		} catch (IOException e) {
			MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
		}
	}
	
	/** read the rulesets from file and store them in rawXml */
	public static void readRules() {
		rulesDocument = XmlUtils.getDocumentUTF8FailSave(App.getRulesFile(), "rulesets");
		prepareRulesets();
	}
	
	/** reads the system rules for displaying rules/preferences */
	public static void readSystemDisplayRules() {
		rulesRulesDocument = XmlFileUtils.getDocumentFromResource(Defaults.class, L.get("PATH_DEFAULT_RULES_RULES"));
		AppPreferences.preferencesRulesDocument = XmlFileUtils.getDocumentFromResource(Defaults.class, L.get("PATH_DEFAULT_PREFERENCES_RULES"));
	}
	
	/** called to stored the options for the last selected ruleset for a certain xml-file */
	public static void onRulesetChange(File file, String ruleset) {
		if (file == null) {
			return;
		}
		setFileRulesetPair("lastRulesetsSelected", file, ruleset);
		// Files in the templates folder still get their last ruleset remembered but never appear
		// in the recent list.
		if (file.getAbsoluteFile().getParentFile().equals(App.getTemplatesDir())) {
			/* do not store templates as recent file */
			return;
		}
		setFileRulesetPair("recentFiles", file, ruleset);
	}
	
	/** sets a display-option for a content of a certain file -- content */
	public static void setDisplayOption(File file, Content content, String option, String value) {
		// File and Content elements are created on demand, so setting an option always stores it,
		// keyed by absolute file path and persisted content path.
		Element displayOptions = XmlUtilsCommon.getElementOrCreate(options.getRootElement(), "displayOptions");

		Element fileElement = XmlUtilsCommon.getChildWithAttrValueDoCreate(displayOptions, "File",
				"location", file.getAbsolutePath());
		Element contentElement = XmlUtilsCommon.getChildWithAttrValueDoCreate(fileElement, "Content",
				"path", PathStepsFactory.getPathSteps(content, null).persist());

		XmlUtils.setOrCreateElement(contentElement, option, value);
	}
	
	/** gets display-option boolean value, the stored value if found for the content of the file or the default value */
	public static boolean getDisplayOptionBoolean(File file, Content content, String option, boolean defaultValue) {
		// Missing file entry, content entry or option element all fall back to the default.
		Element contentElement = getDisplayOptionElement(file, content);
		if (contentElement == null) {
			return defaultValue;
		}
		Element child = contentElement.getChild(option);
		if (child == null) {
			return defaultValue;
		}
		return Boolean.parseBoolean(child.getTextTrim());
	}
	
	/** gets display-option integer value, the stored or the default value */
	public static int getDisplayOptionInt(File file, Content content, String option, int defaultValue) {
		Element contentElement = getDisplayOptionElement(file, content);
		if (contentElement == null) {
			return defaultValue;
		}
		Element child = contentElement.getChild(option);
		if (child == null) {
			return defaultValue;
		}
		// Non-numeric stored text also yields the default.
		Integer parsed = IntUtils.parse(child.getTextTrim());
		if (parsed == null) {
			return defaultValue;
		}
		return parsed;
	}
	
	/** extracts a subelement from the parent and the boolean containing value or the default value */
	public static boolean getBooleanValue(Element element, String option, boolean defaultValue) {
		Element child = element.getChild(option);
		if (child == null) {
			return defaultValue;
		}
		// Any text other than "true" (case ignored) reads as false.
		return Boolean.parseBoolean(child.getTextTrim());
	}
	
	/** sets a subelement of the parentElem and gives it the value */
	public static void setOption(Element parent, String option, boolean value) {
		Element element = XmlUtilsCommon.getElementOrCreate(parent, option);
		element.setText("" + value);
	}
	
	/** sets an element to the value */
	public static void setValue(String path, boolean value) {
		// Dotted keys create each missing level, e.g. "a.b" makes root/a/b; options must be read
		// first.
		Element element = getElement(path);
		element.setText("" + value);
	}
	
	/** sets an element to the value */
	public static void setValue(String path, String value) {
		Element element = getElement(path);
		element.setText(value);
	}
	
	/** returns the element text if set */
	public static String getValue(String path) {
		Element element = getElement(path);
		return element.getText();
	}
	
	/** gets a path-information stored in an element */
	public static File getFile(String path) {
		// An empty stored text gives a File with an empty path rather than null.
		Element element = getElement(path);
		String savePath = element.getText();
		File file = null;
		if (savePath != null) {
			try {
				file = new File(savePath);
			} catch (Exception e) {
				// ignore 
			}
		}
		return file;
	}
	
	/** gets the boolean value of an options that is set below the parent. Default-Value is used if not specified */
	public static boolean getBooleanOption(Element parent, String option, boolean defaultValue) {
		// The element is created when missing, so it is never null; a new empty element parses as
		// false rather than the default.
		Element element = XmlUtilsCommon.getElementOrCreate(parent, option);
		if (element == null) {
			return defaultValue;
		}
		return Boolean.parseBoolean(element.getText().trim());
	}
	
	private static Element getDisplayOptionElement(File file, Content content) {
		Element displayOptions = XmlUtilsCommon.getElementOrCreate(options.getRootElement(), "displayOptions");
		Element fileElement = XmlUtilsCommon.getChildWithAttrValue(displayOptions, "File",
				"location", file.getAbsolutePath());
		if (fileElement == null) {
			return null;
		}
		PathSteps steps = PathStepsFactory.getPathSteps(content, null);
		Element contentElement = XmlUtilsCommon.getChildWithAttrValue(fileElement, "Content",
				"path", steps.persist());
		return contentElement;
	}
	
	/** copies the default preferences into the user dir if missing */
	public static void initPreferencesInUserDir() {
		/* copy default preferences into file if no file exists */
		if (!App.getPreferencesFile().exists()) {
			try {
				CopyUtils.copyResourceToFile(Defaults.class, FILENAME_PREFERENCES, App.getPreferencesFile());
			} catch (IOException e) {
				MessageDialog.openError(L.get("ERROR"), L.get("ERROR_OCCURED", e.getMessage()));
			}
		}
	}

	/** called after rules are read, add entries and update rules if needed */
	private static void prepareRulesets() {
		// Older rules files lacking these settings are given the defaults on every read, so later
		// code can rely on them.
		Element rootElement = rulesDocument.getRootElement();
		List<Element> rulesets = rootElement.getChildren("ruleset");
		for (Element ruleset : rulesets) {
			GlobalRuleSettings.ensureSettingExists(ruleset, "hideTextedit", "false");
			GlobalRuleSettings.ensurePathExists(ruleset, "//rule/onMatch/display",
					"showEditbarAttributes", "showElementTitle", "false");
			GlobalRuleSettings.ensurePathExists(ruleset, "//rule/onMatch/display",
					"showEditbarContents", "showEditbarAttributes", "false");
		}
	}
	
	/** add the ruleset-element to the existing ones, overwrites existing ruleset with same name */
	private static void ensureRulesetExists(Element rulesetToAdd) {
		// All rulesets with the same name are removed before the new one is appended, keeping
		// names unique.
		String name = XmlUtils.getAttributeValue(rulesetToAdd, "name");
		List<Element> rulesets = XmlUtils.getChildrenUseNamespace(rulesDocument.getRootElement(), "ruleset");
		for (Element ruleset : rulesets) {
			String nameInRule = ruleset.getAttributeValue("name");
			if (name.equals(nameInRule)) {
				/* remove ruleset as we need to override it */
				ruleset.detach();
			}
		}
		/* insert the new ruleset */
		rulesetToAdd.detach();
		rulesDocument.getRootElement().addContent(rulesetToAdd);
	}

	public static Element getMainElement(String name) {
		return XmlUtilsCommon.getElementOrCreate(options.getRootElement(), name);
	}
	
	/** returns the element specified by the path relative to the root, additional elements are created if missing */
	private static Element getElement(String key) {
		String[] splitted = key.split("\\.");
		Element element = options.getRootElement();
		for (String part : splitted) {
			element = XmlUtilsCommon.getElementOrCreate(element, part);
		}
		return element;
	}

	/** sets an element of the mainElemName which contains a file and ruleset pair to remember */
	public static void setFileRulesetPair(String mainElementName, File file, String ruleset) {
		// An existing entry for the same path is removed and a new one appended at the end, so the
		// latest use is last.
		Element mainElement = XmlUtilsCommon.getElementOrCreate(options.getRootElement(), mainElementName);
		Element existing = XmlUtilsCommon.getChildWithChildValue(mainElement, "file",
				"path", file.getAbsolutePath());
		if (existing != null) {
			existing.detach();
		}
		Element fileNode = XmlUtils.createElementNoNamespace(mainElement, "file");
		XmlUtils.createSubelementNoNamespace(fileNode, "path", file.getAbsolutePath());
		XmlUtils.createSubelementNoNamespace(fileNode, "ruleset", ruleset);
	}
	
	/** returns true if an entry exist in the given main element */
	public static boolean hasEntry(String mainElementName, File file) {
		Element mainElement = XmlUtilsCommon.getElementOrCreate(options.getRootElement(), mainElementName);
		Element existing = XmlUtilsCommon.getChildWithChildValue(mainElement, "file",
				"path", file.getAbsolutePath());
		return (existing != null);
	}
	
	/** remove an entry */
	public static void removeEntry(String mainElementName, File file) {
		// Unlike hasEntry this does not create the main element.
		Element mainElement = options.getRootElement().getChild(mainElementName);
		Element element = XmlUtilsCommon.getChildWithChildValue(mainElement, "file",
				"path", file.getAbsolutePath());
		if (element != null) {
			element.detach();
		}
	}
	
	/** reads the files and rulesets stored for selecting and opening files */
	public static List<FileListEntry> getFileRulesetPairs(String mainElement) {
		List<FileListEntry> ret = new ArrayList<>();
		Element recentFiles = XmlUtilsCommon.getElementOrCreate(options.getRootElement(), mainElement);
		List<Element> files = recentFiles.getChildren("file");
		for (Element element : files) {
			String path = element.getChildText("path");
			String ruleset = element.getChildText("ruleset");
			File file = null;
			if (path != null) {
				file = new File(path);
			}
			ret.add(FileListEntry.get(file, ruleset));
		}
		// Stored oldest first; reversed so the most recent entry comes first.
		Collections.reverse(ret);
		return ret;
	}
	
	@Deprecated
	public static String getCustomizedOption(String[] path) {
		if (customizedDocument == null) {
			return null;
		}
		// Returns null when no customized document is loaded or the path does not exist.
		Element child = XmlUtilsCommon.getChildOfPath(customizedDocument.getRootElement(), path);
		if (child == null) {
			return null;
		}
		return XmlUtils.getValueOrFirstChild(child);
	}
	
	@Deprecated
	public static boolean getCustomizedOptionBoolean(String[] path, boolean defaultValue) {
		String value = getCustomizedOption(path);
		if (value == null) {
			return defaultValue;
		}
		// Only exactly "true" counts as true, case-sensitive, unlike the parseBoolean readers
		// above.
		return BOOLEAN_TRUE.equals(value);
	}
	
	@Deprecated
	public static boolean getCustomizedOptionBoolean(String[] path, String lastComponent, boolean defaultValue) {
		// Copies the path and appends lastComponent, e.g. {"a","b"} plus "c" gives {"a","b","c"}.
		String[] newPath = new String[path.length + 1];
		int i = 0;
		for (String curr : path) {
			newPath[i] = curr;
			i++;
		}
		newPath[newPath.length - 1] = lastComponent;
		return getCustomizedOptionBoolean(newPath, defaultValue);
	}
	
}
