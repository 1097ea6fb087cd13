/*
 * Adapts the static AppOptions helpers to the IAppOptions interface, so code holding an
 * IAppOptions instance reaches the same option storage; each method passes its arguments through
 * unchanged and returns whatever the static call returns.
 */
package xmltool.misc;

import cp.adapt.IAppOptions;

import java.io.File;

import org.jdom2.Element;

public class AppOptionsAssistant implements IAppOptions {

  @Override
  public Element getMainElement(String name) {
    return AppOptions.getMainElement(name);
  }

  @Override
  public boolean getBooleanValue(Element parent, String key, boolean defaultValue) {
    return AppOptions.getBooleanValue(parent, key, defaultValue);
  }

  @Override
  public void setOption(Element rootElement, String key, boolean value) {
    AppOptions.setOption(rootElement, key, value);
  }

  @Override
  public void removeEntry(String mainType, File saveFile) {
    AppOptions.removeEntry(mainType, saveFile);
    
  }

}
