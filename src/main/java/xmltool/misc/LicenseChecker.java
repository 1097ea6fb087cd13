/*
 * Works out the application's licence state and records it in static App fields. checkLicense
 * first calls readLicense, and a valid licence marks the app registered and ends the check.
 * Otherwise the age of the install date file decides between a trial message, an expired state
 * with a count of grace days, or full expiry. A missing install date or one in the future shows an
 * error and ends the process. The private helpers read a whole file into a string and pass it
 * through the XOR transform.
 */
package xmltool.misc;

import com.obtavio.misc.LicenseConstants;
import com.obtavio.misc.LicenseHelper;
import com.obtavio.misc.LicenseInfo;
import com.obtavio.misc.LicenseProduct;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;

import xmltool.lang.L;
import xmltool.message.MessageDialog;

public class LicenseChecker {

  /**
   * Expires latest in install date +NUMBER_OF_DAYS.
   */
  public static int NUMBER_OF_DAYS = 60;

  /**
   * Grace period ends at install date +NUMBER_OF_DAYS_STOP.
   */
  public static int NUMBER_OF_DAYS_STOP = 160;

  public void checkLicense() {
    readLicense();
    if (!App.unregistered) {
      // registered... unlimited
      return;
    }

    App.licensingText = "";
    GregorianCalendar installDate = LicenseHelper.readFileDate(App.getLicenseDatFile());
    GregorianCalendar now = new GregorianCalendar();
    if (installDate == null) {
      // file not found?
      String applicationDirStr = "?";
      String applicationDirConfigStr = "?";
      if (App.applicationDir != null) {
        applicationDirStr = App.applicationDir.getAbsolutePath();
      }
      if (App.getApplicationPathFile() != null) {
        applicationDirConfigStr = App.getApplicationPathFile().getAbsolutePath();
      }
      MessageDialog.openError(L.get("INVALID_INSTALLATION_PATH_TITLE"),
              L.get("INVALID_INSTALLATION_PATH", applicationDirStr, applicationDirConfigStr));
      System.exit(0);
    }

    long time = now.getTime().getTime() - installDate.getTime().getTime();
    // The millisecond difference is divided by 86400000, the number of milliseconds in a day, and
    // rounded, so 1.6 days counts as 2.
    long daysLong = Math.round(time / 86400000.0);
    int days = Long.valueOf(daysLong).intValue();

    if (days < 0) {
      MessageDialog.openError(L.get("INVALID_INSTALLATION_TITLE"), L.get("INVALID_INSTALLATION"));
      System.exit(0);
    }

    // Example: an install ten days old gives 10, then 11 here, which is within 60 and shows day 11
    // of 60. An install made today shows day 1. An install 60 days old becomes 61 and falls to the
    // expired branch.
    days++; // make "0" as value "1"

    if (days <= NUMBER_OF_DAYS && days > 0) {
      App.licensingText = L.get("TEST_VERSION_ASSISTANT_DAYS", "" + days,
              "" + NUMBER_OF_DAYS);
    } else {
      App.licensingText = L.get("TEST_VERSION_EXPIRED_ASSISTANT_TITLE");
      App.expired = true;
      // Example: day 100 leaves 160 - 100 = 60 grace days. From day 160 on, the count is clamped
      // to zero and fullExpired is set.
      int daysLeft = NUMBER_OF_DAYS_STOP - days;
      if (daysLeft < 0) {
        daysLeft = 0;
      }
      App.daysLeftGracePeriod = daysLeft;
      if (days >= NUMBER_OF_DAYS_STOP) {
        App.fullExpired = true;
      }
    }

  }

  private String readFileEncoded(File file) {
    String line = readFile(file);
    return new String(LicenseStringEncryption.decryptString(line));
  }

  private String readFile(File file) {
    byte[] bytes = null;
    try {
      bytes = getBytesFromFile(file);
    } catch (IOException e) {
      App.errorWithMessageBox(e);
    }
    return new String(bytes);
  }

  private static byte[] getBytesFromFile(File file) throws IOException {
    InputStream is = new FileInputStream(file);

    // Get the size of the file
    long length = file.length();

    // Create the byte array to hold the data
    byte[] bytes = new byte[(int) length];

    // Read in the bytes
    int offset = 0;
    int numRead = 0;
    // read may return fewer bytes than requested, so the loop keeps reading until the array is
    // full or read returns -1 at end of stream.
    while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
      offset += numRead;
    }

    // Ensure all the bytes have been read in
    if (offset < bytes.length) {
      throw new IOException("Could not completely read file " + file.getName());
    }

    // Close the input stream and return bytes
    is.close();
    return bytes;
  }

  public static void readLicense() {
    File licenseFile = LicenseConstants.getLicenceFileLocation(LicenseProduct.XML_ASSISTANT);
    LicenseInfo info = LicenseHelper.checkLicense(App.getApplicationDir(), null, null, licenseFile,
            null, LicenseConstants.LICENSE_CHECK_STRING_ASSISTANT, L.get("UNLIMITED"));

    if (info != null) {
      App.unregistered = false;
      App.fullExpired = false;
      App.licensingName = info.name1 + "" + info.name2 + "" + info.name3;
      App.licensingDate = info.licenseDate;
      App.licensingCount = info.licenseCount;
      App.canDeleteLicense = info.canDeleteLicense;
      App.licensePath = info.path;
    } else {
      // Every licence field is reset, so values from an earlier registered check do not remain.
      App.unregistered = true;
      App.licensingName = null;
      App.licensingDate = null;
      App.licensingCount = null;
      App.canDeleteLicense = false;
      App.licensePath = null;
    }
  }

}
