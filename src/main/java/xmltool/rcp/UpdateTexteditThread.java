package xmltool.rcp;

import assistant.file.FileText;

import javafx.application.Platform;

import org.jdom2.Attribute;
import org.jdom2.Content;

import xmltool.Operator;
import xmltool.misc.App;

/**
 * Thread to update the text representation. Events like deleting or cutting can happen very often
 * and so the update of the texteditor can slow down the application. The thread checks every
 * 500ms whether a refresh was requested, so several requests inside one interval lead to a
 * single update of the texteditor.
 */
public class UpdateTexteditThread extends Thread {

    private boolean refresh = false;
    private volatile boolean running = true;
    private Object lockObject = new Object();
    private Operator o = null;
    @Deprecated
    private Content selectContentAfterRefresh = null;
    @Deprecated
    private Attribute selectAttributeAfterRefresh = null;
    private boolean reselect = false;
    
    public UpdateTexteditThread(Operator o) {
            this.o = o;
            
            setPriority(Thread.MIN_PRIORITY);
    }
    
    public void setReselect(boolean reselect) {
        this.reselect = reselect; 
    }
    
    @Override
    public void run() {

        do {
            
            // The flag is cleared under the lock, so requests arriving during one interval are
            // merged into a single refresh.
            synchronized (lockObject) {
                
                if (refresh) {
                    refresh = false;

                    // The refresh touches UI controls, so it runs on the JavaFX thread, not this
                    // one.
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {

                            refresh();
                        }
                    });
                }
            }

            try {
                
                // The interval also bounds latency: a request waits up to about 500ms.
                Thread.sleep(500);
            } 
            catch (InterruptedException e) {
                
                // An interrupt does not stop the loop; only shutdown does, and it takes effect
                // after the current sleep.
                App.errorWithMessageBox(e);
            }

        } while (running);
    }
    
    /**
     * Sets the text representation new
     */
    private void refresh() {
        
        FileText textedit = o.textedit;

        String xmlCode = o.xmlManager.getAsText();
        
        textedit.setXmlCode(xmlCode);
        
        // Runs on the JavaFX thread after the text is replaced, so the selection is applied to the
        // new text.
        if (reselect) {
            o.editPane.applySelectionToTextedit();
            reselect = false;
        }
        
        if (selectContentAfterRefresh != null) {
            o.fileView.selectContentInTextedit(selectContentAfterRefresh, true, false, false);
            selectContentAfterRefresh = null;
        }

        if (selectAttributeAfterRefresh != null) {
            o.fileView.selectAttributeInTextedit(selectAttributeAfterRefresh, false, false);
            selectAttributeAfterRefresh = null;
        }
    }
    
    /**
     * Requests a refresh. The refresh is done in the next interval-period by the thread.
     */
    public void doRefresh() {
        synchronized (lockObject) {
            refresh = true;
        }
    }
    
    /**
     * Not synchronized; the value is read later on the JavaFX thread during refresh.
     */
    public void setSelectContentAfterRefresh(Content content) {
        selectContentAfterRefresh = content;
    }

    public void shutdown() {
        running = false;
    }
    
}
