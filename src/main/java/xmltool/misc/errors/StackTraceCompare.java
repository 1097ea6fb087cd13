/*
 * Holds a titled pattern of stack trace lines and tests whether a stack trace begins with them:
 * entries are added in order with addEntry, and matches compares the i-th entry with the i-th
 * stack element from the top.
 */
package xmltool.misc.errors;

import java.util.ArrayList;
import java.util.List;

/**
  * Class to test what kind of stack trace is a given error.
 */
public class StackTraceCompare {

    private String title;
    private List<StackTraceEntry> entries = new ArrayList<StackTraceEntry>();
    
    public StackTraceCompare(String title) {
        this.title = title;
    }
    
    public void addEntry(String classname, String packageName, String methodName) {
        entries.add(new StackTraceEntry(classname, packageName, methodName));
    }
    
    /**
     * Stack elements beyond the number of entries are ignored, and an empty entry list matches any
     * array.
     */
    public boolean matches(StackTraceElement stackTraceElements[]) {

        int i = 0;
        for (StackTraceEntry entry : entries) {

            StackTraceElement stackElement = stackTraceElements[i];
            boolean match = entry.equalsStackElement(stackElement);

            if (false == match) {
                return false;
            }

            i++;
        }
        
        return true;
    }
    
    // --------------- getter ----------------------------
    public String getTitle() { return title; }
    
}
