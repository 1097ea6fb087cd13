package xmltool.misc.errors;

/**
 * Represents one line in a stack trace. The information for this line is classname, packagename
 * and methodname. It can be compared to a given StackTraceElement.
 */
public class StackTraceEntry {
    
    private String packageName;
    private String classname;
    private String methodName;

    
    public StackTraceEntry(String classname, String packageName, String methodName) {
        this.classname = classname;
        this.packageName = packageName;
        this.methodName = methodName;
    }

    /**
     * Splits the fully qualified class name at the last dot, e.g. "a.b.C" gives package "a.b" and
     * class "C". A class name without a dot makes lastIndexOf return -1 and substring(0, -1)
     * throws.
     */
    public boolean equalsStackElement(StackTraceElement element) {
        
        String stackClassname = element.getClassName();
        String stackMethodname = element.getMethodName();

        String stPackageName = stackClassname.substring(0, stackClassname.lastIndexOf("."));
        String stClassname = stackClassname.substring(stackClassname.lastIndexOf(".") + 1);
                
        // All three parts must match exactly; a null field in this entry throws
        // NullPointerException.
        return packageName.equals(stPackageName) && classname.equals(stClassname) && methodName.equals(stackMethodname);
    }

}
