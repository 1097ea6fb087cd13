package com.obtavio.misc;

import java.io.File;

/**
 * Where licences are stored and which product a licence must name.
 */
public class LicenseConstants {

    /** The product name a licence of the XML assistant must carry. */
    public static final String LICENSE_CHECK_STRING_ASSISTANT = "XML_ASSISTANT";

    /** The licence file of the product in the user's config folder, e.g. ~/.xmlassistant/xml_assistant.license. */
    public static File getLicenceFileLocation(LicenseProduct product) {
        // The folder is not created here; writeLicense creates it when writing.
        File configDir = new File(System.getProperty("user.home"), ".xmlassistant");
        // The file name follows the enum constant's name.
        return new File(configDir, product.name().toLowerCase() + ".license");
    }
}
