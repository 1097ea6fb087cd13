package com.obtavio.fx.util;

import cp.css.ApplyCss;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.Window;

import xml.LogHandler;

/**
 * Stylesheets of the program: each added stylesheet goes into the scene of every window, those
 * open now and those opened later, and ApplyCss.INST is applied to those scenes.
 */
public class FxCssUtils {

    /**
     * Key that marks a window as watched, so its scene listener is added only once.
     */
    private static final String WATCHED = FxCssUtils.class.getName();
    private static final List<String> stylesheets = new ArrayList<>();

    /**
     * Adds the stylesheet found as a resource of the class, e.g. (Assistant.class, "assistant.css").
     * Popups take the stylesheets of their owner's scene.
     */
    public static void addCss(Class<?> anchor, String name) {
        URL url = anchor.getResource(name);
        // A missing resource is logged and otherwise ignored.
        if (url == null) {
            LogHandler.warn("Stylesheet not found: " + name + " beside " + anchor.getName());
            return;
        }
        // Adding the same stylesheet again does nothing.
        if (stylesheets.contains(url.toExternalForm())) {
            return;
        }
        // The window listener is registered only with the first stylesheet, so there is one
        // listener however many are added.
        if (stylesheets.isEmpty()) {
            Window.getWindows().addListener((ListChangeListener<Window>) change -> {
                while (change.next()) {
                    change.getAddedSubList().forEach(FxCssUtils::watch);
                }
            });
        }
        stylesheets.add(url.toExternalForm());
        // Windows already open get the new stylesheet too.
        Window.getWindows().forEach(FxCssUtils::watch);
    }

    /** Applies the stylesheets to the window's scene now and whenever the scene is replaced. */
    private static void watch(Window window) {
        // Popups, tooltips and other non-Stage windows are skipped.
        if (!(window instanceof Stage)) {
            return;
        }
        // put returns the previous value, so null means this window is seen for the first time.
        if (window.getProperties().put(WATCHED, Boolean.TRUE) == null) {
            // The old scene keeps its stylesheets; only the new one is filled.
            window.sceneProperty().addListener((observable, oldScene, newScene) -> apply(newScene));
        }
        apply(window.getScene());
    }

    private static void apply(Scene scene) {
        if (scene == null) {
            return;
        }
        for (String stylesheet : stylesheets) {
            // Checked first, so applying again adds no duplicates.
            if (!scene.getStylesheets().contains(stylesheet)) {
                scene.getStylesheets().add(stylesheet);
            }
        }
        if (ApplyCss.INST != null) {
            // Runs after the stylesheets are in the scene.
            ApplyCss.INST.apply(scene, false);
        }
    }
}
