/*
 * Loads icon entries from three directories (user config, LOCALAPPDATA, application dir) into one
 * static map keyed by directory, then answers merged and per-directory queries from that map.
 * readCustomIcons must run first: until then the map is empty, so getAllCustomIcons gives an empty
 * list, getCount gives 0 and hasCustomIcons gives false.
 */
package assistant.customicons;

import assistant.img.AssistantImg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xmltool.misc.App;
import xmltool.rcp.ImageList;

public class AssistantCustomIcons {

	public static File RUNTIME_DIR = new File(App.getApplicationDir(), "icons");
	public static File APPLICATION_DIR = new File(System.getenv("LOCALAPPDATA"), "XML Assistant/icons");
	public static File USER_DIR = new File(App.getConfigDir(), "icons");

	/**
	 * Keyed by the exact File passed to readDirectory; each readCustomIcons call clears it and
	 * stores one list per directory read.
	 */
	private static Map<File, List<ImageList.ImageEntry>> customIcons = new HashMap<>();

	public static void readCustomIcons() {
		// Clearing first drops lists stored under keys from an earlier read, for example after one
		// of the public directory fields has been reassigned.
		customIcons.clear();
		readDirectory(USER_DIR);
		readDirectory(APPLICATION_DIR);
		readDirectory(RUNTIME_DIR);
	}

	private static void readDirectory(File filepath) {
		List<ImageList.ImageEntry> imageEntries = AssistantImg.loadIconsFromDirectory(filepath, true);
		customIcons.put(filepath, imageEntries);
	}

	public static List<ImageList.ImageEntry> getAllCustomIcons() {
		List<ImageList.ImageEntry> entries = new ArrayList<>();
		// HashMap iteration order applies, so the merged list is not necessarily in user,
		// application, runtime order.
		for (Map.Entry<File, List<ImageList.ImageEntry>> entry : customIcons.entrySet()) {
			entries.addAll(entry.getValue());
		}
		return entries;
	}

	public static Integer getCount(File directory) {
		List<ImageList.ImageEntry> imageEntries = customIcons.get(directory);
		// A directory that was never read counts as 0 instead of failing.
		return imageEntries == null ? 0 : imageEntries.size();
	}

	public static boolean hasCustomIcons() {
		for (Map.Entry<File, List<ImageList.ImageEntry>> entry : customIcons.entrySet()) {
			if (entry.getValue().size() > 0) {
				return true;
			}
		}
		return false;
	}

}
