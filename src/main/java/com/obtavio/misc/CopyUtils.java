package com.obtavio.misc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies resources and files into the user's folders.
 */
public class CopyUtils {

    /** Copies a resource relative to the class's package to the file, creating its folder. */
    public static void copyResourceToFile(Class<?> clazz, String resource, File file) throws IOException {
        try (InputStream in = clazz.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Resource not found: " + resource);
            }
            // getAbsoluteFile gives a bare name like "a.txt" a parent. A failed mkdirs surfaces as
            // an exception from Files.copy.
            file.getAbsoluteFile().getParentFile().mkdirs();
            // An earlier copy at the target is overwritten.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Makes sure the new folder exists and moves the files of the old folder into it; a file
     * already in the new folder is kept and its old copy left where it is. The old folder is
     * removed once it is empty.
     */
    public static void migrateToNewDirectory(File directoryOld, File directoryNew) throws IOException {
        Files.createDirectories(directoryNew.toPath());
        // Only plain files are moved; a subfolder stays, and the old folder then is not removed.
        File[] files = directoryOld.listFiles(File::isFile);
        // listFiles is null when the old folder is missing or not a folder. The same folder
        // reached by another path is left untouched.
        if (files == null || directoryOld.getCanonicalFile().equals(directoryNew.getCanonicalFile())) {
            return;
        }
        for (File file : files) {
            File target = new File(directoryNew, file.getName());
            if (!target.exists()) {
                // A failing move throws and leaves the remaining files in the old folder.
                Files.move(file.toPath(), target.toPath());
            }
        }
        String[] left = directoryOld.list();
        // list is null on a read error; the folder is then kept.
        if (left != null && left.length == 0) {
            Files.delete(directoryOld.toPath());
        }
    }
}
