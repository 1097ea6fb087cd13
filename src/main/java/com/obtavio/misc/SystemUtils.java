package com.obtavio.misc;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import xml.LogHandler;

/**
 * Calls into the desktop of the operating system.
 */
public class SystemUtils {

    /** Shows the folder in the system's file manager, without holding up the caller. */
    public static void openDirectory(File directory) {
        // A thread of its own, as opening the folder may block. Errors are only logged.
        new Thread(() -> {
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                    Desktop.getDesktop().open(directory);
                } else {
                    // Where no desktop open is supported, xdg-open is tried; a missing command
                    // throws from start and is logged. The process is not waited for.
                    new ProcessBuilder("xdg-open", directory.getAbsolutePath()).start();
                }
            } catch (IOException | RuntimeException e) {
                LogHandler.warn("Cannot open directory " + directory, e);
            }
        }).start();
    }
}
