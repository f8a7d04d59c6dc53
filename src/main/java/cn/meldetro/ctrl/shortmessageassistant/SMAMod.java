package cn.meldetro.ctrl.shortmessageassistant;

/** 给某张名片写短信时选用的称呼 */
public class SMAMod {
  /**
   * Card id, the key SMADB matches on.
   */
  public String cid = "";
  public String sma_name = "";
}
