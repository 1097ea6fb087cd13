package cpdialog.adapt;

/**
 * What the licensing dialog asks the program to do.
 */
public interface ILicensingDialogAdapt {

    /** Opens the program's dialog in which a licence is entered. */
    void openEnterLicenseDialog();

    /**
     * Opens the given address; the licensing dialog passes its order page.
     */
    void openURL(String url);
}
