/*
 * Sets LangHelper.language from the first language configuration file that exists and can be read,
 * in the order AppSpecific lists them.
 */
package com.obtavio.application.lang;

import com.obtavio.appspecific.AppSpecific;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import xml.LogHandler;

/**
 * Reads the language of the installation from the first language.cfg that exists ("de", "en" or
 * "es").
 */
public class LanguageCommon {

    public static void initLanguageFromInstallation() {
        for (File file : AppSpecific.getLanguageConfigurationFiles()) {
            if (!file.isFile()) {
                continue;
            }
            try {
                // The text is trimmed and matched only by its start, so "de-AT" gives German and
                // any text not starting with "de" or "es" gives English.
                String key = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                if (key.startsWith("de")) {
                    LangHelper.language = LangHelper.Language.GERMAN;
                } else if (key.startsWith("es")) {
                    LangHelper.language = LangHelper.Language.SPANISH;
                } else {
                    LangHelper.language = LangHelper.Language.ENGLISH;
                }
                // Later files are ignored once one is read. A read error moves on to the next
                // file, and if no file is read the language keeps its current value.
                return;
            } catch (IOException e) {
                LogHandler.warn("Cannot read " + file, e);
            }
        }
    }
}
