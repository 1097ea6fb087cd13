/*
 * Loads JavaFX images and image views for bundled resources and icons. Icon lookup cascades: when
 * custom icons are enabled, it tries the runtime, application and user directories in that order,
 * then the "icons/" resource beside the Assistant class, and the first image found wins.
 * getIconsImageCached memoizes found icons per relative path, while getIconsImageView reloads on
 * every call. loadIconsFromDirectory lists image files by extension without reading them.
 */
package assistant.img;

import assistant.Assistant;
import assistant.customicons.AssistantCustomIcons;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ButtonBase;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import xmltool.rcp.ImageList;

public class AssistantImg {

	private static AssistantImg inst = new AssistantImg();

	/**
	 * Keyed by relative path; only non-null images are stored, so a missing icon is searched for
	 * again on every call.
	 */
	private static Map<String,Image> iconImageCache = new HashMap<>();

	public static ImageView getImageDescriptorApplication(String relativePath) {
		Image image = getImageApplication(relativePath);
		return new ImageView(image);
	}

	public static Image getImageApplication(String relativePath) {
		// The path resolves relative to this class's package unless it starts with a slash.
		InputStream inputStream = inst.getClass().getResourceAsStream(relativePath);
		// The stream is closed once the image is read.
		try (inputStream) {
			return new Image(inputStream);
		} catch (IOException e) {
			return null;
		}
	}

	public static Image getIconsImageCached(String relativePath) {
		Image iconCached = iconImageCache.get(relativePath);
		if(iconCached != null) {
			return iconCached;
		}
		Image icon = getIconCascading(relativePath);
		if(icon != null) {
			iconImageCache.put(relativePath, icon);
		}
		return icon;
	}

	private static Image getIconCascading(String relativePath) {
		if(AssistantCustomIcons.hasCustomIcons()) {
			Image icon = null;
			icon = getImageFromFilesystem(AssistantCustomIcons.RUNTIME_DIR.getAbsolutePath(), relativePath);
			if(icon != null) {
				return icon;
			}
			icon = getImageFromFilesystem(AssistantCustomIcons.APPLICATION_DIR.getAbsolutePath(), relativePath);
			if(icon != null) {
				return icon;
			}
			icon = getImageFromFilesystem(AssistantCustomIcons.USER_DIR.getAbsolutePath(), relativePath);
			if(icon != null) {
				return icon;
			}
		}
		// Resolved against the Assistant class's package, so a name like "x.png" is read from
		// icons/x.png next to that class.
		InputStream in = Assistant.class.getResourceAsStream("icons/" + relativePath);
		if(in != null) {
			// The stream is closed once the image is read.
			try (in) {
				return new Image(in);
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	public static ImageView getIconFromFilesystem(String filepath, String iconName) {
		Image img = getImageFromFilesystem(filepath, iconName);
		if(img == null) {
			return null;
		}
		return new ImageView(img);
	}

	public static ImageView getIconsImageView(String relativePath) {
		Image img = getIconCascading(relativePath);
		if(img == null) {
			return null;
		}
		return new ImageView(img);
	}

	/**
	 * Path.of joins dir and filename; a missing or unreadable file throws IOException here and
	 * yields null.
	 */
	private static Image getImageFromFilesystem(String dir, String filename) {
		InputStream in;
		try {
			in = Files.newInputStream(Path.of(dir, filename));
		} catch (IOException e) {
			return null;
		}
		if(in == null) {
			return null;
		}
		// The stream is closed once the image is read.
		try (in) {
			return new Image(in);
		} catch (IOException e) {
			return null;
		}
	}
	
	public static void setIcon(ButtonBase button, String imgName) {
		button.setGraphic(getImageDescriptorApplication(imgName));
	}

	public static List<ImageList.ImageEntry> loadIconsFromDirectory(File dir, boolean addPath) {
		List<ImageList.ImageEntry> arr = new ArrayList<>();
		// listFiles returns null when dir is not a readable directory; treating that as empty
		// makes the method return an empty list.
		File[] files = dir.listFiles();
		if(files == null) {
			files = new File[] { };
		}
		for(int i=0;i<files.length;i++) {
			// Lower-casing makes the extension test case-insensitive, so ICON.PNG matches, while
			// the stored filename keeps its original case.
			String name = files[i].getName().toLowerCase();
			if(name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".ico")) {
				ImageList.ImageEntry entry = new ImageList.ImageEntry();
				entry.filename = files[i].getName();
				// Only with addPath is the absolute directory recorded on the entry.
				if(addPath) {
					entry.filepath = dir.getAbsolutePath();
				}
				arr.add(entry);
			}
		}
		return arr;
	}

}
