package components.export.input;

/**
 * How to export: the font size (0 or less for the default) and whether a file is selected in the
 * main window.
 */
public interface IExportConfigProvider {

    /**
     * Any value of zero or less stands for the default size, not for a size of its own.
     */
    int getFontSize();

    boolean hasSelectionInWindow();
}
