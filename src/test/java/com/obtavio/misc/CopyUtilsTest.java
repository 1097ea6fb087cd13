/*
 * Checks CopyUtils and JavaUtils on real files in a JUnit temporary folder. One test moves
 * templates from an old folder into a new one without overwriting files already there. The other
 * lists and copies resources when the calling class is loaded from a jar.
 */
package com.obtavio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assistant.defaults.Defaults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The resource listing and copying that the start, the example and the rules view rest on.
 */
class CopyUtilsTest {

    /**
     * JUnit gives each test a fresh empty folder here.
     */
    @TempDir
    Path dir;

    @Test
    void migrationMovesOldTemplatesAndKeepsNewOnes() throws Exception {
        File oldDir = dir.resolve("old").toFile();
        File newDir = dir.resolve("new/templates").toFile();
        oldDir.mkdirs();
        Files.writeString(oldDir.toPath().resolve("a.xml"), "<a/>");
        Files.writeString(oldDir.toPath().resolve("b.xml"), "<old/>");
        newDir.mkdirs();
        Files.writeString(newDir.toPath().resolve("b.xml"), "<new/>");

        // a.xml moves out of the old folder. b.xml already exists in the new folder, so the new
        // copy is kept and the old one stays behind.
        CopyUtils.migrateToNewDirectory(oldDir, newDir);

        assertEquals("<a/>", Files.readString(newDir.toPath().resolve("a.xml")));
        assertEquals("<new/>", Files.readString(newDir.toPath().resolve("b.xml")));
        assertTrue(new File(oldDir, "b.xml").exists());
        assertFalse(new File(oldDir, "a.xml").exists());

        // a missing old folder still leaves the new folder in place
        File fresh = dir.resolve("fresh").toFile();
        // With no old folder to migrate, the new folder is still created.
        CopyUtils.migrateToNewDirectory(dir.resolve("none").toFile(), fresh);
        assertTrue(fresh.isDirectory());
    }

    @Test
    void resourcesOfAFolderAreListedFromAJar() throws Exception {
        File jar = dir.resolve("app.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
                InputStream classFile = Defaults.class.getResourceAsStream("Defaults.class")) {
            out.putNextEntry(new JarEntry("assistant/defaults/Defaults.class"));
            classFile.transferTo(out);
            // Entries are written out of order, with one in a subfolder and one outside t. The
            // listing must give only the files directly in t, sorted: a.xml, b.xml.
            for (String name : new String[] { "t/b.xml", "t/a.xml", "t/sub/c.xml", "other.xml" }) {
                out.putNextEntry(new JarEntry("assistant/defaults/" + name));
                out.write("<x/>".getBytes());
            }
        }
        // A null parent loader makes the class come from the jar rather than the test classpath,
        // so resources resolve inside the jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null)) {
            Class<?> fromJar = loader.loadClass("assistant.defaults.Defaults");
            assertEquals(List.of("a.xml", "b.xml"), JavaUtils.listResourcesOfPath(fromJar, "t"));

            File target = dir.resolve("copy/a.xml").toFile();
            CopyUtils.copyResourceToFile(fromJar, "t/a.xml", target);
            assertEquals("<x/>", Files.readString(target.toPath()));
        }
    }
}
