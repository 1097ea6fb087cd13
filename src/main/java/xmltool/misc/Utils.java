/*
 * Static helpers for an XML editor: they pick display rules that match an element, move text
 * between the clipboard and files, parse simple line-based value lists, look up entries in lists
 * of string pairs, and replace substrings literally rather than as regex. The paste path first
 * turns the clipboard into a document with parseClipboard, then hands its contents to Operator for
 * each destination. Global.appSpecific supplies both the line separator used for clipboard text
 * and the pretty format whose indent is used when the current document is written out as text.
 */
package xmltool.misc;

import com.obtavio.consumer.Global;
import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.Pair;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javafx.scene.text.Font;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;

import xml.LogHandler;

import xmltool.Operator;
import xmltool.misc.modify.IPasteInterceptor;
import xmltool.rules.DisplayRule;

/**
 * Utility class
 */
public class Utils {
	
	/**
	 * Joins the numbers with commas and no trailing comma, so [1, 2, 3] gives "1,2,3" and an empty
	 * list gives "".
	 */
	public static String dumpInts(ArrayList<Integer> ints) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Integer i : ints) {
			if (!first) sb.append(",");
			sb.append(i);
			first = false;
		}
		return sb.toString();
	}
	
	public static ArrayList<DisplayRule> getMatchingDisplayRules(List<DisplayRule> rules, Element element) {
		ArrayList<DisplayRule> ret = new ArrayList<DisplayRule>();
		for (DisplayRule rule : rules) {
			if (rule.matches(element)) {
				ret.add(rule);
			}
		}
		return ret;
	}

	/**
	 * The matches keep the order of rules, so the rule that comes latest in the list wins; null
	 * means no rule matched.
	 */
	public static DisplayRule getLastDisplayRuleMatching(List<DisplayRule> rules, Element element) {
		ArrayList<DisplayRule> matchingRules = getMatchingDisplayRules(rules, element);
		if (matchingRules.size() > 0) {
			return matchingRules.get(matchingRules.size() -1);
		}
		return null;
	}
	
	public static void setClipboardContents(String text) {
		// The order matters: "\r\n" must be collapsed before lone "\r" is handled, or "a\r\nb"
		// would become "a\n\nb". After these steps every break is a single "\n", which is then
		// swapped for the application's separator.
		text = text.replaceAll("\r\n", "\n");
		text = text.replaceAll("\r", "\n");
		text = text.replaceAll("\n", Global.appSpecific.getLineSeparator());
			
		ClipboardUtils.setClipboard(text);
	}

	public static String getClipboardContents() {
		return ClipboardUtils.getClipboard();
	}

	public static void writeToFile(File file, String text, String encoding) throws IOException {
		if (text != null) {
			Writer out = null;
			try {
				// An IOException from opening or writing is rethrown to the caller. A failure in
				// the final close is only shown in a message box.
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
				out.write(text);
				out.close();
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					App.errorWithMessageBox(e);
				}
			}
		} else {
			// With null text the file is never opened, so its existing contents stay as they are.
			System.err.println("Utils.writeToFile: text == null");
		}
	}

	public static String replaceInvalidCharsForFilename(String text) {
		// Every character outside the class (ASCII letters, digits, '-', '.', ':', '_', German
		// umlauts and ß, apostrophe, space and '^') becomes '_', so "a/b?.xml" gives "a_b_.xml".
		return text.replaceAll("[^a-z^A-Z^0-9^\\-^.^:^_^ö^ä^ü^Ö^Ä^Ü^ß^'^ ]", "_");
	}

	public static String getValueOfString(String multiLineKeyValues, String key) {
		if (multiLineKeyValues == null) return null;
		
		multiLineKeyValues = multiLineKeyValues.trim();
		multiLineKeyValues = multiLineKeyValues.replaceAll("\r\n", "\n");
		
		String[] lines = multiLineKeyValues.split("\n");
		for (String line : lines) {
			// The key is compared untrimmed and only the second piece is returned. So "k=a=b"
			// yields "a", and "k = v" does not match key "k". The first matching line wins, and
			// lines without '=' are skipped.
			String[] pair = line.split("=");
			if (pair.length >= 2) {
				if (pair[0].equals(key)) {
					return pair[1].trim();
				}
			}
		}
		return null;
	}

	public static boolean containsValue(String multiLineValues, String value) {
		if (multiLineValues == null) return false;
		
		multiLineValues = multiLineValues.trim();
		multiLineValues = multiLineValues.replaceAll("\r\n", "\n");
		
		String[] lines = multiLineValues.split("\n");
		for (String line : lines) {
			// Only the line is trimmed, so the value must be given without surrounding blanks to
			// match.
			if (line.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}

	public static ArrayList<String> getValues(String multiLineValues) {
		return getValues(multiLineValues, "\n");
	}

	public static ArrayList<String> getValues(String delimitedValues, String delimiter) {
		ArrayList<String> ret = new ArrayList<String>();
		if (delimitedValues == null) return ret;
		
		delimitedValues = delimitedValues.trim();
		delimitedValues = delimitedValues.replaceAll("\r\n", "\n");
		
		// The delimiter is a regex for String.split. Pieces are trimmed and blank pieces dropped,
		// so "a, ,b" split on "," gives [a, b].
		String[] values = delimitedValues.split(delimiter);
		for (String value : values) {
			if (value.trim().length() != 0) ret.add(value.trim());
		}
		return ret;
	}

	public static void addIfNotExisting(List<String> list, String newValue) {
		if (!list.contains(newValue)) {
			list.add(newValue);
		}
	}

	public static List<String> getListOfFonts() {
		ArrayList<String> fonts = new ArrayList<String>();
		
		// Lists AWT font family names. getListOfFxFonts asks JavaFX instead, and the two lists
		// need not agree.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] possibleFontNames = ge.getAvailableFontFamilyNames();
		for (int i = 0; i < possibleFontNames.length; i++) {
			fonts.add(possibleFontNames[i]);
		}
		return fonts;
	}

	public static List<String> getListOfFxFonts() {
		return Font.getFontNames();
	}
	
	/**
	 * Returns the index of the first pair whose key equals key, or -1.
	 */
	public static int findIndexOfKey(ArrayList<Pair<String, String>> list, String key) {
		for (int i = 0; i < list.size(); i++) {
			Pair<String, String> pair = list.get(i);
			if (pair.getFirst().equals(key)) return i;
		}
		return -1;
	}

	public static int findIndexOfValue(ArrayList<Pair<String, String>> list, String value) {
		for (int i = 0; i < list.size(); i++) {
			Pair<String, String> pair = list.get(i);
			if (pair.getSecond().equals(value)) return i;
		}
		return -1;
	}
	
	/**
	 * Reverse lookup: the key of the first pair holding value, or null.
	 */
	public static String findKeyOfValue(ArrayList<Pair<String, String>> list, String value) {
		int index = Utils.findIndexOfValue(list, value);
		if (index == -1) return null;
		return list.get(index).getFirst();
	}

	public static String getFile(File file, String encoding) {
		try {
			String fileText = getFile(file);
			if (fileText == null) return null;
			if (encoding == null) return fileText;
			// FileReader decoded the file with the platform default charset. Encoding it back with
			// that default and decoding with encoding reinterprets those bytes. An unknown
			// encoding shows a message box and yields null.
			return new String(fileText.getBytes(), encoding);			
		} catch (UnsupportedEncodingException e) {
			App.errorWithMessageBox(e);
		}
		return null;
	}

	private static String getFile(File file) {
		StringBuffer sb = new StringBuffer();
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			// Lines are joined with "\n" and no newline is added at the end. An empty file gives
			// "", and any read error gives null.
			while (br.ready()) {
				if (sb.length() > 0) sb.append("\n");
				sb.append(br.readLine());
			}
			br.close();
			fr.close();
		} catch (FileNotFoundException e1) {
			System.err.println("Exception in Utils.getFile: " + e1);
			return null;
		} catch (IOException e2) {
			System.err.println("Exception in Utils.getFile: " + e2);
			return null;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}			
			} catch (IOException e) {
				App.errorWithMessageBox(e);
			}
		}
		return sb.toString();
	}
	


	/**
	 * With an interceptor, each clipboard item may be redirected: it is inserted before the next
	 * sibling of the element the interceptor returns, or appended to that element's parent if
	 * there is none. A fresh clone of the contents is taken for each destination, so every
	 * destination gets its own copy.
	 */
	public static void pasteFromClipboard(Operator o, Element firstElement, List<Element> destinations, String encoding, boolean insertMode, IPasteInterceptor pasteInterceptor) {
		// A null result means parsing failed and tryToParseTextForPaste has already shown the
		// error dialog.
		Document doc = parseClipboard(o, firstElement, encoding, insertMode);
		if (doc == null) {
			// don't return empty document, inform user instead
			return;
		}
		
		if (pasteInterceptor != null) {
			for (Element destination : destinations) {
				// first add all to be pasted separately
				ArrayList<Content> contents = XmlUtils.getListOfContents(doc);
				for (Content content : contents) {
					// now check for each child if it should be added immediately before another element in another location
					Element intercepted = pasteInterceptor.interceptPasteTarget(o, content, destination);
					if (intercepted != null) {
						Element sibling = XmlUtils.getNextSibling(intercepted);
						if (sibling == null) {
							o.addContent(intercepted.getParentElement(), content);
						} else {
							o.insertBefore(content, sibling);
						}
					} else {
						o.addContent(destination, content);						
					}
				}
				// also add the attributes of the doc root element to the destination
				Element rootElement = doc.getRootElement();
				// Attributes are copied only when the root is the helper element, and they are set
				// directly on destination rather than through o.
				XmlUtils.addAllAttributes(o, rootElement, destination);
			}
		} else {
			for (Element curr : destinations) {
				// Adds either the helper root's children or a clone of the parsed root, plus any
				// helper-root attributes.
				XmlUtils.addDocumentContentsToElement(o, doc, curr);
			}
		}
	}

	public static Document parseClipboard(Operator o, Element firstElement, String encoding, boolean insertMode) {
		String clipboard = ClipboardUtils.getClipboard();
		Format format = Global.appSpecific.getPrettyFormat(encoding);
		// The whole current document is serialized so that, if the clipboard alone does not parse
		// and insertMode is false, the text can be spliced in at firstElement and parsed in
		// context.
		String documentText = XmlUtils.getDocumentAsText(o.xmlManager.getDocument(), encoding, format.getIndent());
		return XmlUtils.tryToParseTextForPaste(clipboard, encoding, firstElement, documentText, insertMode);
	}

	/**
	 * String.replaceAll and String.split take regex, which can lead to unexpected problems.
	 * 
	 * @param s
	 * @param searchFor
	 * @param replaceWith
	 */
	public static void replaceAll(StringBuffer s, String searchFor, String replaceWith) {
		// A null replacement is swapped for "unknown" and logged with a stack trace rather than
		// failing.
		if (replaceWith == null) {
			replaceWith = "unknown";
			LogHandler.error("Replace all with null value", new Exception());
		}
		
		int matchIndex = s.indexOf(searchFor);
		if (matchIndex == -1) return; // nothing to replace
		
		int replaceWithLength = replaceWith.length();
		int searchForLength = searchFor.length();
		
		int pos = 0;
		do {
			s.replace(matchIndex, matchIndex+searchForLength, replaceWith);
			// The search resumes after the inserted text, so a replacement containing searchFor is
			// never matched again. Replacing "a" with "aa" in "aba" gives "aaba", then "aabaa",
			// and stops.
			pos = matchIndex+replaceWithLength;
			matchIndex = s.indexOf(searchFor,pos);
		} while (matchIndex != -1);
	}

	
	/**
	 * searchFor is matched literally, so "." replaces only dots. Null text gives null.
	 */
	public static String replaceAllNoRegex(String text, String searchFor, String replaceWith) {
		if (text == null) return null;
		
		StringBuffer sb = new StringBuffer(text);
		replaceAll(sb, searchFor, replaceWith);
		return sb.toString();
	}

	public static boolean isVista() {
		// The check is a case-insensitive substring test on the os.name property.
		return System.getProperty("os.name").toLowerCase().contains("vista");
	}
	
	/**
	 * Implementation of the java.io.File.delete() method that does not throw a
	 * SecurityException which might occur but is not handled.
	 * 
	 * @param file
	 */
	public static void safelyDeleteFile(File file) {
		try {
			// The boolean result of delete is not checked. Any exception is printed to standard
			// output together with the absolute path.
			file.delete();
		} catch (Exception e) {
			System.out.println("Error on deletion: " + file.getAbsolutePath() + ", " + e.getMessage());
		}
	}

	public static FilenameFilter getRegexFilenameFilter(final String filenameRegexPattern) {
		FilenameFilter filter = new FilenameFilter() {

			// The pattern is compiled once, when the filter is created, so an invalid regex fails
			// in getRegexFilenameFilter itself.
			private final Pattern pattern = Pattern.compile(filenameRegexPattern);
			@Override
			public boolean accept(File dir, String name) {
				// The directory is ignored and only the last path component is tested. It must
				// match the whole pattern, not just part of it.
				return pattern.matcher(new File(name).getName()).matches();
			}
		};

		return filter;
	}

	/**
	 * Makes the list unique in the way that the last occurrence of a value is remaining in the list.
	 * @param list
	 * @return the new unique list
	 */
	public static List<String> makeUniqueRemoveFirst(List<String> list) {
		// A value seen again is removed and appended, so [a, b, a, c] gives [b, a, c]. The input
		// list is not changed.
		List<String> newList = new ArrayList<String>();
		for (String curr : list) {
			if (newList.contains(curr)) {
				newList.remove(curr);
			}
			newList.add(curr);
		}
		return newList;
	}

	public static File getFileIfPossible(String fileStr) {
		File result = null;
		try {
			// new File(null) throws NullPointerException; it is caught and printed here, and the
			// method returns null.
			result = new File (fileStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}


}
