/*
 * Remembers the names the user has signed messages with, newest first, in a file under "sys" named
 * after this class. The file is loaded lazily on the first getNames. When the
 * ASSISTANT_HTTP_DBREADY event fires, both the loaded list and the file are discarded.
 */
package cn.meldetro.ctrl.shortmessageassistant;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.File;

/** 记录写短信是自己的名字 */
public class SMASelfName implements DefineFace {

  public static class SelfNameArray {
    public String[] names = new String[0];
  }

  private String[] names = null;
  private MCApplication mcApp;

  public SMASelfName(final MCApplication mcApp) {
    this.mcApp = mcApp;
    mcApp.eventAssistant.register("ASSISTANT_HTTP", ASSISTANT_HTTP_DBREADY, new Runnable() {
      @Override
      public void run() {
        names = null;
        clear();
      }
    });
  }

  /**
   * Returns null when nothing has been saved and no file could be read.
   */
  public String[] getNames() {
    if (names == null) {
      read();
    }
    return names;
  }

  /**
   * Saving the newest name again changes nothing. Otherwise an array shorter than two grows by
   * one, while a longer one keeps its length and loses its last name: ["A"] plus "B" gives
   * ["B","A"], then "C" gives ["C","B"]. The copy runs from the end downward, so the in-place
   * shift reads each name before overwriting it.
   */
  public void save(final String name) {
    if (names == null || names.length == 0) {
      names = new String[]{name};
      write();
    } else if (!names[0].equals(name)) {
      final String[] old = names;
      if (names.length < 2) {
        names = new String[names.length + 1];
      }
      for (int i = names.length - 1; i > 0; i--) {
        names[i] = old[i - 1];
      }
      names[0] = name;
      write();
    }
  }

  private File getFile() {
    return FileApi.getContextFile(mcApp, "sys", getClass().getSimpleName());
  }

  private void read() {
    final SelfNameArray temp = ChildApi.dncodeFile(getFile(), SelfNameArray.class);
    if (temp != null && temp.names != null) {
      names = temp.names;
    }
  }

  private void write() {
    if (names != null) {
      final SelfNameArray temp = new SelfNameArray();
      temp.names = names;
      ChildApi.encodeFile(getFile(), temp);
    }
  }

  private void clear() {
    final File file = getFile();
    if (file.exists()) {
      file.delete();
    }
  }

}
