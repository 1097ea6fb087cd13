/*
 * Declares an empty class in the rules package with no members.
 */
package assistant.rules;

public class RulesUtils {
}
