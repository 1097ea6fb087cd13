/*
 * Holds the options for one search: the needle, which FindTool fills in, and flags that default to
 * case-insensitive partial matching on names and values, without regex.
 */
package assistant.file.find;

public class FindSettings
{
	public String  needle;
	public boolean ignoreCase      = true;
	public boolean findNames       = true;
	public boolean findValues      = true;
	public boolean partialMatches  = true;
    public boolean regexSearch     = false;
}
