/*
 * Callback through which a ruleset selection reports the chosen ruleset name, or null for the
 * placeholder.
 */
package assistant.rules;

public interface IRulesListener {
  void rulesetSelected(String name);
}
