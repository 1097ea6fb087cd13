package com.obtavio.misc;

/**
 * The details of a licence: the licensee's name in three lines, the licensing date, the number of
 * licences, and where the licence is stored and whether the user may delete it there.
 */
public class LicenseInfo {

    public String name1;
    public String name2;
    public String name3;
    public String licenseDate;
    public String licenseCount;
    /**
     * Not written by writeLicense; these two are filled in by the program.
     */
    public boolean canDeleteLicense;
    public String path;
}
