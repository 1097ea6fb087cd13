/*
 * Declares an empty class with no fields or methods.
 */
package assistant.defaults;

public class Defaults {

}
