package com.obtavio.misc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;

import xml.LogHandler;

/**
 * Reads and writes licences and the install date of the trial. A licence is an encoded text whose
 * scheme is not part of this code base, so no text is accepted as a licence: the program stays
 * unregistered.
 */
public class LicenseHelper {

    /** The install date, kept as the last-modified date of the file; null where the file is missing. */
    public static GregorianCalendar readFileDate(File file) {
        // False for a missing file and for a folder of that name.
        if (!file.isFile()) {
            return null;
        }
        GregorianCalendar date = new GregorianCalendar();
        // Precision is that of the file system; the calendar uses the default time zone.
        date.setTimeInMillis(file.lastModified());
        return date;
    }

    /**
     * Reads the stored licence file, where there is one, and gives the licence it holds, or null
     * where there is no valid one. The program passes null for unused1, unused2 and unused3.
     */
    public static LicenseInfo checkLicense(File applicationDir, String unused1, String unused2, File licenseFile,
            String unused3, String checkString, String unlimitedText) {
        // No file means no licence, which is not an error.
        if (licenseFile == null || !licenseFile.isFile()) {
            return null;
        }
        try {
            // Bytes that are not valid UTF-8 raise an IOException, logged here and treated as no
            // licence.
            return readLicenseText(Files.readString(licenseFile.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogHandler.warn("Cannot read " + licenseFile, e);
            return null;
        }
    }

    /** Reads a licence entered as text; null where the text is not a valid licence of the product. */
    public static LicenseInfo readLicenseFromEncryptedBase64(String text, LicenseProduct product) {
        // Goes through the same check as the content of a stored file.
        return readLicenseText(text);
    }

    /** Writes the licence's details to the file, one a line. */
    public static void writeLicense(LicenseInfo info, File file) {
        try {
            // getAbsoluteFile gives a bare file name a parent folder to create.
            file.getAbsoluteFile().getParentFile().mkdirs();
            // Five lines in this order; a null field is written as the text "null".
            // canDeleteLicense and path are not written.
            Files.write(file.toPath(), Arrays.asList(info.name1, info.name2, info.name3, info.licenseDate,
                    info.licenseCount), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The failure is only logged; the caller is not told.
            LogHandler.error("Cannot write " + file, e);
        }
    }

    /**
     * The licence a text holds. Its encoding scheme is not part of this code base, so no text is
     * accepted and the result is always null.
     */
    private static LicenseInfo readLicenseText(String text) {
        return null;
    }
}
