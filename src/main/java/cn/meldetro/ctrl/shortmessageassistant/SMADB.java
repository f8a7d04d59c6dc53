/*
 * Stores, for each card id, the form of address chosen for a text message, all in one file under
 * the context's sys directory named after the class. Every get and put reads the whole file, and
 * put rewrites it.
 */
package cn.meldetro.ctrl.shortmessageassistant;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.ChildApi;

import java.io.File;

/** 按名片记录写短信时选用的称呼 */
public class SMADB {

  public static class SMAModArray {
    public SMAMod[] mods = new SMAMod[0];
  }

  private MCApplication mcApp;

  public SMADB(final MCApplication mcApp) {
    this.mcApp = mcApp;
  }

  /** 没有记录时为null */
  public SMAMod get(final String cid) {
    for (final SMAMod one : read().mods) {
      if (one.cid.equals(cid)) {
        return one;
      }
    }
    return null;
  }

  /** 同一张名片只保留最后一次的称呼 */
  public void put(final SMAMod mod) {
    final SMAModArray arr = read();
    int i = 0;
    // Linear search for an entry with the same cid. If there is none, the array grows by one and
    // the new entry goes at the end; for example, three entries plus a new cid give four, with the
    // new one at index 3.
    while (i < arr.mods.length && !arr.mods[i].cid.equals(mod.cid)) {
      i++;
    }
    if (i == arr.mods.length) {
      final SMAMod[] mods = new SMAMod[i + 1];
      System.arraycopy(arr.mods, 0, mods, 0, i);
      arr.mods = mods;
    }
    arr.mods[i] = mod;
    ChildApi.encodeFile(getFile(), arr);
  }

  private SMAModArray read() {
    final SMAModArray arr = ChildApi.dncodeFile(getFile(), SMAModArray.class);
    // When dncodeFile returns null, or an array whose mods is null, an empty list is used instead.
    return (arr != null && arr.mods != null) ? arr : new SMAModArray();
  }

  private File getFile() {
    return FileApi.getContextFile(mcApp, "sys", getClass().getSimpleName());
  }
}
