/*
 * Shows a list of icons, each drawn with its image and filename, and writes the chosen filename
 * into an XML content node. reloadEntries fills the entries list from the application icons
 * (cached in App.allIcons), the custom icons or a directory. It then preselects the entry whose
 * filename equals the content's current value. The selection listener set up in the constructor is
 * the one place that writes back to the content, so any non-null selection, including the
 * preselection, updates the document.
 */
package xmltool.rcp;

import assistant.Assistant;
import assistant.customicons.AssistantCustomIcons;
import assistant.img.AssistantImg;

import com.obtavio.misc.JavaUtils;

import java.io.File;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Control;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import org.jdom2.Content;

import xmltool.Operator;
import xmltool.misc.App;
import xmltool.misc.XmlUtils;

/**
 * Displays a list with images. The images are taken from the application, custom icons or a
 * given directory.
 */
public class ImageList {

    private ObservableList<ImageEntry> entries = FXCollections.observableArrayList();
    /**
     * Mirrors the list's selected item and is set only by the selection listener.
     */
    private ImageEntry selected = null;
    private Content content;
    private ListView<ImageEntry> listView;
    private boolean activateCustomIcons;
    
    public ImageList(Content content, Operator o, boolean activateCustomIcons) {
        this.content = content;
        this.activateCustomIcons = activateCustomIcons;
        
        this.listView = new ListView<ImageEntry>();
        listView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<ImageEntry>() {

            @Override
            public void changed(ObservableValue<? extends ImageEntry> value, 
                    ImageEntry oldValue, ImageEntry newValue) {
                
                // A cleared selection sets selected to null and leaves the content unchanged.
                selected = newValue;
                if (selected == null)
                    return;
                o.setContentValue(content, selected.filename);
            }
            
        });

        listView.setMaxSize(300, 200);
        
        applyColumns();
    }


    /**
     * Define the images and text of the control. Each item shows its image and its filename.
     */
    private void applyColumns() {

        TableColumn<ImageEntry, File> tableColumn = new TableColumn<>();
        
        listView.setItems(entries);
        // Cells are reused, so each update must reset text and graphic for empty or null entries;
        // otherwise a reused cell would keep an old icon.
        listView.setCellFactory( column -> {
            return new ListCell<ImageEntry>() {

                @Override
                protected void updateItem(ImageEntry entry, boolean empty) {
                    super.updateItem(entry, empty);

                    String item = null;

                    if (entry != null) {
                        item = entry.filename;
                    }

                    if (item != null && !empty) {

                        ImageView imageView = null;
                        // An entry with a filepath is loaded from disk by path and name; without
                        // one, as with the application icons read from the jar, the image is
                        // looked up by filename alone.
                        if (entry.filepath != null) {
                            imageView = AssistantImg.getIconFromFilesystem(entry.filepath, entry.filename);
                        }
                        else {
                            imageView = AssistantImg.getIconsImageView(item);
                        }
                        
                        setText(item);
                        setGraphic(imageView);
                    }
                    else {
                        setText(null);
                        setGraphic(null);
                    }
                }
            };
        });
        
        
        tableColumn.setReorderable(false);
        
    }

    public Control getControl() {
        return listView;
    }

    /**
     * Load the application icons, the custom icons or the icons from the given directory.
     * @param directory is the directory-path of the images on disk
     */
    public void reloadEntries(File directory, boolean isApplicationIcons) {

        // The application branches append to entries, while the directory branch adds only while
        // entries is empty.
        if (isApplicationIcons) {
            if (activateCustomIcons)
                applyApplicationCustomIcons();
            else 
                applyApplicationDefaultIcons();
        }
        else {
            loadIconsFromDirectory(directory);
        }
        
        applySelection();
    }

    private void applyApplicationDefaultIcons() {
        
        readApplicationIcons();
        entries.addAll(App.allIcons);
    }
    
    private void applyApplicationCustomIcons() {
        entries.addAll(AssistantCustomIcons.getAllCustomIcons());
    }
    
    
    /**
     * Read all available application-icons (which are supposed to be inside the jar). Afterwards
     * (for other usages) they can be read directly from App.allIcons without using the filesystem.
     */
    private void readApplicationIcons() {
    
        // App.allIcons is filled on the first call only, so later calls reuse the cached entries
        // without listing jar resources again.
        if (!App.allIcons.isEmpty()) return;
        
        List<String> filenames = JavaUtils.listResourcesOfPath(Assistant.class, "icons");
        
        for (String filename : filenames) {
            
            // Jar icons get only a filename; filepath stays null, which makes the cell look them
            // up by name.
            ImageEntry entry = new ImageEntry();
            entry.filename = filename;
            App.allIcons.add(entry);
        }
    }
    
    private void loadIconsFromDirectory(File directory) {
        
        // Directory images load only into an empty list, so a second call with another directory
        // adds nothing.
        boolean addImages = (entries.size() == 0);
        if (addImages) {
            entries.addAll(AssistantImg.loadIconsFromDirectory(directory, false));
        }        
    }
    
    /**
     * Set the selected image entry.
     */
    private void applySelection() {
        
        String contentText = XmlUtils.getValueOrFirstChild(content);
        
        ImageEntry preSelected = null;
        
        // preselect the entry matching the content-value
        for (ImageEntry entry : entries) {
            
            // Every entry is checked, so with duplicate filenames the last match wins; a null
            // content text leaves preSelected null.
            if (contentText != null && contentText.equals(entry.filename)) {
                preSelected = entry;
            }
        }
        
        // Selecting here fires the constructor's listener, which writes the same filename back
        // into the content.
        listView.getSelectionModel().select(preSelected);
    }
    
    // ========================================================
    
    public static class ImageEntry {
        
        public Image image;
        public String filepath;
        public String filename;
    }
    
}
