package xmltool.rcp;

import javafx.scene.control.Label;

/**
 * A control which does nothing.
 */
public class DummyControl extends Label {

}
