package com.obtavio.misc;

/**
 * The products a licence can be issued for.
 */
public enum LicenseProduct {
    /**
     * Its lowercase name forms the licence file name, so renaming it moves that file.
     */
    XML_ASSISTANT
}
