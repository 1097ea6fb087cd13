package com.obtavio.misc;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import xml.LogHandler;

/**
 * Access to the classpath.
 */
public class JavaUtils {

    /**
     * Lists the names of the files in a resource folder relative to the class's package, whether
     * the classes lie in a folder (target/classes) or in a jar. A missing folder gives an empty
     * list.
     */
    public static List<String> listResourcesOfPath(Class<?> clazz, String path) {
        List<String> names = new ArrayList<>();
        // For package com.obtavio.misc and path "icons" this is "com/obtavio/misc/icons/".
        String folder = clazz.getPackageName().replace('.', '/') + "/" + path + "/";
        // Where the class file lives tells whether the classes lie in a jar or a folder.
        URL classUrl = clazz.getResource(clazz.getSimpleName() + ".class");
        try {
            if (classUrl != null && "jar".equals(classUrl.getProtocol())) {
                JarFile jar = ((JarURLConnection) classUrl.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Only entries directly in the folder: the folder entry itself and entries of
                    // subfolders such as "icons/a/b.png" are left out.
                    if (name.startsWith(folder) && name.length() > folder.length() && name.indexOf('/', folder.length()) < 0) {
                        names.add(name.substring(folder.length()));
                    }
                }
            } else {
                // Resolved relative to the class's package, the same folder as in the jar case.
                URL url = clazz.getResource(path);
                // Plain files only, matching the jar case, which leaves out subfolders.
                File[] files = url == null ? null : new File(url.toURI()).listFiles(File::isFile);
                if (files != null) {
                    for (File file : files) {
                        names.add(file.getName());
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            LogHandler.warn("Cannot list resources of " + folder, e);
        }
        // Jar entries come in archive order and listFiles in no fixed order; sorting makes both
        // cases alike.
        Collections.sort(names);
        return names;
    }
}
