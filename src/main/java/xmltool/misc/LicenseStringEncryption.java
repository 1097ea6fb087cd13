/*
 * Transforms a string by XOR-ing each character with the matching character of a repeating key.
 * Because XOR undoes itself, decryptString just runs the same transform.
 */
package xmltool.misc;

public class LicenseStringEncryption {

  final static String key = "";

  public static char[] decryptString(String str) {
    return encryptString(str);
  }

  public static char[] encryptString(String str) {
    int lenStr = str.length(), lenKey = key.length();
    char[] ret = new char[lenStr];
    // copy the input
    for (int i = 0; i < lenStr; i++) {
      ret[i] = str.charAt(i);
    }
    // xor each char with the repeating key
    for (int i = 0, j = 0; i < lenStr; i++, j++) {
      // Wraps the key index back to zero so the key repeats over longer input.
      if (j >= lenKey) {
        j = 0;
      }
      ret[i] = (char) (str.charAt(i) ^ key.charAt(j));
    }
    return ret;
  }

}
