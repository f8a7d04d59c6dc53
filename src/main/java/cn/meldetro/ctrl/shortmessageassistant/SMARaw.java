/*
 * Reads the bundled csv resources of the message assistant through RawUtil.readCsv, one array of
 * fields per row.
 */
package cn.meldetro.ctrl.shortmessageassistant;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.module.util.RawUtil;

/** 短信助手的内置数据（GB2312的csv） */
public class SMARaw {

  private MCApplication mcApp;

  public SMARaw(final MCApplication mcApp) {
    this.mcApp = mcApp;
  }

  /** 常用语：问候、祝福、商务三组，每行一组 */
  public String[][] getRawUseful() {
    return RawUtil.readCsv(mcApp, R.raw.sma_useful);
  }

  /** 职位称呼，每行{排序级别, 称呼, 职位的正则} */
  public String[][] getRawDuty() {
    return RawUtil.readCsv(mcApp, R.raw.sma_duty);
  }

  /** 复姓 */
  public String[] getRawDouble() {
    // Only the first row is used, so all compound surnames must sit on one line of the file.
    return RawUtil.readCsv(mcApp, R.raw.sma_double)[0];
  }
}
