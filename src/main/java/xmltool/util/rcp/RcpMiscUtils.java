/*
 * Builds JavaFX controls with optional tooltips and colored text, keeps a label's minimum width in
 * step with a region's width, creates colors and opens links in the desktop browser.
 * setLabelMinWidth registers a width listener and also applies the current width once. applyWidth
 * stores the chosen width in the label's user data, so this code owns that slot for any label
 * passed in. Failures when opening a link are logged, not thrown.
 */
package xmltool.util.rcp;

import assistant.misc.DisplayConstants;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import xml.LogHandler;

import xmltool.message.MessageDialog;

public class RcpMiscUtils {

	@Deprecated
	public static ChoiceBox<String> createCombo() {
		return new ChoiceBox<String>();
	}

	@Deprecated
	public static TextField createText() {
		return new TextField();
	}

	@Deprecated
	public static TextArea createTextArea(String text) {
		return new TextArea(text);
	}

	@Deprecated
	public static Label createLabel(String text) {
		return createLabel(text, null);
	}

	@Deprecated
	public static Label createLabel(String text, String tooltip) {
		Label label = new Label(text);
		if (tooltip != null) {
			label.setTooltip(new Tooltip(tooltip));
		}
		return label;
	}

	public static Label createLabelBlue(String text, String tooltip) {
		// Goes through the one-argument createLabel, so no tooltip is set there; it is added here
		// instead.
		Label label = RcpMiscUtils.createLabel(text);
		if (tooltip != null) {
			label.setTooltip(new Tooltip(tooltip));
		}
		label.setTextFill(DisplayConstants.COLOR_BLUE);
		return label;
	}

	public static Label createLabelRed(String text, String tooltip) {
		Label label = RcpMiscUtils.createLabel(text);
		if (tooltip != null) {
			label.setTooltip(new Tooltip(tooltip));
		}
		label.setTextFill(DisplayConstants.COLOR_RED);
		return label;
	}

	public static CheckBox createCheckbox(String text, String tooltip, boolean selected) {
		CheckBox check = new CheckBox(text);
		if (tooltip != null) {
			check.setTooltip(new Tooltip(tooltip));
		}
		check.setSelected(selected);
		return check;
	}

	public static void setLabelMinWidth(Label label, Region region) {

		region.widthProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				double width = newValue.doubleValue();
				applyWidth(label, width);
			}
		});
		// Applies the current width at once, since the listener only fires on later changes.
		applyWidth(label, region.getWidth());
	}

	private static void applyWidth(Label label, double width) {

		// the label's user data caches the width once it has been determined
		Double calculatedWidth = (Double) label.getUserData();
		// First call: a width above 600 only caches the label's own width, if that is over 10, and
		// leaves the minimum alone; otherwise 40% of the region width is cached and set, e.g. 500
		// gives 200.
		if (calculatedWidth == null) {
			if (width > 600) {
				Double labelWidth = label.getWidth();
				if (labelWidth > 10) {
					label.setUserData(labelWidth);
				}
			} else {
				double calculated = calculatedWidth(width);
				label.setUserData(calculated);
				label.setMinWidth(calculated);
			}
			return;
		}

		// Once a width is cached, a region wider than 800 drops the minimum to 0, and anything
		// narrower restores the cached value.
		if (width > 800) {
			label.setMinWidth(0.0);
		} else {
			label.setMinWidth(calculatedWidth);
		}
	}

	private static double calculatedWidth(double width) {
		double ratio = 0.4;
		double labelWidth = ratio * width;
		double percentParent = labelWidth / width;
		if (labelWidth > 350 && percentParent < 0.35) {
			labelWidth = 350;
		}
		return labelWidth;
	}

	public static Color getColor(int r, int g, int b) {
		// Color.rgb expects each component in the range 0 to 255.
		return Color.rgb(r, g, b);
	}

	public static void openUrl(String url) {

		try {
			// A malformed string fails here and, like an I/O failure in the browser call, is only
			// logged, so callers get no signal.
			URI uri = new URI(url);
			Desktop.getDesktop().browse(uri);
		} catch (URISyntaxException ex) {
			LogHandler.error(ex);
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
	}

	@Deprecated
	public static void openNotImplemented() {
		MessageDialog.openInformation("Not implemented", "Missing");
	}
}
