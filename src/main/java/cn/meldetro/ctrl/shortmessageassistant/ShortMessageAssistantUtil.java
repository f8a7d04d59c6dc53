/*
 * Builds name suggestions for a text message: TOWHO proposes how to address the person on a card,
 * and IAM proposes how the sender signs. For a name with Chinese characters, recipient candidates
 * are the surname plus each title whose pattern matches the card's duty text. The name cut at its
 * first blank is always added after them. The last card's choice is held in cid, to_name and
 * to_index and recomputed only for a different card. Saved recipient choices go to SMADB by card
 * id, and sender names go to SMASelfName.
 */
package cn.meldetro.ctrl.shortmessageassistant;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShortMessageAssistantUtil implements DefineFace {

  public static final int TOWHO = 0;  // 给谁
  public static final int IAM = 1;    // 我就是

  private MCApplication mcApp;
  /**
   * Position of to_name in the candidate list, or -1 when a saved name is no longer among the
   * candidates.
   */
  private int to_index;
  private String cid;
  private String to_name;
  private SMADB smaDb;
  private SMARaw smaRaw;
  private SMASelfName smaName;

  public ShortMessageAssistantUtil(final MCApplication mcApp) {
    this.mcApp = mcApp;
    smaDb = new SMADB(mcApp);
    smaRaw = new SMARaw(mcApp);
    smaName = new SMASelfName(mcApp);
  }

  public String[][] getUsefulArr() {
    return smaRaw.getRawUseful();
  }

  /**
   * TOWHO text is the chosen name followed by the hello string. IAM uses the newest saved sender
   * name, or an empty one, at index 0. Unknown kinds give index -1 and empty texts.
   */
  public SuggestInfo getSuggest(final int people, final ModCard card) {
    final SuggestInfo info;
    switch (people) {
      case TOWHO: {
        final String[] to_names = sub_getNameList(card);
        getToName(card, to_names);
        final String hello = mcApp.getString(R.string.hello_point);
        info = new SuggestInfo(people, to_index, to_name + hello, to_name);
      } break;
      case IAM: {
        final String[] mynames = smaName.getNames();
        String myname = "";
        if (mynames != null && mynames.length > 0) {
          myname = mynames[0];
        }
        final String iam = mcApp.getString(R.string.iam);
        info = new SuggestInfo(people, 0, iam + myname, myname);
      } break;

      default:
        info = new SuggestInfo(people, -1, "", "");
        break;
    }
    return info;
  }

  /**
   * For IAM the result is null when no sender name has been saved.
   */
  public String[] getNameArray(final int people, final ModCard card) {
    final String[] names;
    switch (people) {
      case TOWHO:
        names = sub_getNameList(card);
        break;
      case IAM:
        names = smaName.getNames();
        break;

      default:
        names = new String[0];
        break;
    }
    return names;
  }

  /**
   * For TOWHO, the cached card state is updated as well, so the next getSuggest for the same card
   * reuses it without reading SMADB. For IAM, SMASelfName moves the name to the front of its list,
   * hence index 0.
   */
  public void saveUserInput(final SuggestInfo info, final ModCard card) {
    // txLong holds the bare name; txShort, shown on the suggestion button, adds the greeting or
    // "I am".
    switch (info.people) {
      case TOWHO:
        final SMAMod mod = new SMAMod();
        to_index = info.index;
        cid = mod.cid = card.cid;
        to_name = mod.sma_name = info.txLong;
        smaDb.put(mod);
        break;
      case IAM:
        smaName.save(info.txLong);
        info.index = 0;
        break;

      default:
        break;
    }
  }

  private void getToName(final ModCard card, final String[] to_names) {
    // cid starts null, so the first card always recomputes. The list always holds at least the
    // trimmed name; a name saved in SMADB wins, and otherwise the first candidate is used.
    if (!card.cid.equals(cid)) {
      cid = card.cid;
      if (to_names.length != 0) {
        final SMAMod mod = smaDb.get(cid);
        if (mod == null) {
          to_name = to_names[0];
          to_index = 0;
        } else {
          to_name = mod.sma_name;
          to_index = sub_indexOf(to_name, to_names);
        }
      }
    }
  }

  private static int sub_indexOf(final String name, final String[] names) {
    int rt = -1;
    for (int i = 0; i < names.length; i++) {
      if (names[i].equals(name)) {
        rt = i;
        break;
      }
    }
    return rt;
  }

  private String[] sub_getNameList(final ModCard card) {
    final NameForm form = sub_getNameForm(card);
    final ArrayList<String> list = new ArrayList<>();
    sub_addDutyName(form, card, list);
    sub_addStaticName(form, list);
    final int size = list.size();
    final String[] rt = new String[size];
    for (int i = 0; i < size; i++) {
      rt[i] = list.get(i);
    }
    return rt;
  }

  private void sub_addDutyName(final NameForm form, final ModCard card,
      final ArrayList<String> list) {
    if (form.hasChinese && !FormatUtil.isEmpty(card.duty)) {
      final String[] names = sub_getSortList(card.duty, form.nameFirst);
      if (names.length != 0) {
        for (final String one : names) {
          list.add(one);
        }
      }
    }
  }

  private void sub_addStaticName(final NameForm form, final ArrayList<String> list) {
    list.add(form.nameNoSpace);
  }

  /**
   * Any character up to and including space ends the name, and a leading blank leaves it empty.
   * Characters in [0x4e00, 0xa008) count as Chinese. nameLast is filled only when every character
   * is in that range.
   */
  private NameForm sub_getNameForm(final ModCard card) {
    final NameForm rt = new NameForm();
    String name = card.name;
    //去掉空格空白, 直接截去
    for (int i = 0; i < name.length(); i++) {
      if (name.charAt(i) <= ' ') {
        name = name.substring(0, i);
        break;
      }
    }
    rt.nameNoSpace = name;
    boolean all_chinese = true;
    //姓名当中有无汉字
    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      if (c >= 0x4e00 && c < 0xa008) {
        rt.hasChinese = true;
      } else {
        all_chinese = false;
      }
    }
    if (rt.hasChinese) {
      rt.nameFirst = sub_getFirstName(name);
      if (all_chinese) {
        rt.nameLast = name.substring(rt.nameFirst.length());
      }
    }
    return rt;
  }

  /**
   * Rows of the raw duty table are read as level, title and regex, and rows whose level is not a
   * number are skipped. Each regex found in the duty yields surname plus title, sorted by level
   * and then by match position. A level-1 match at position 8 comes before a level-2 match at
   * position 0.
   */
  private String[] sub_getSortList(final String duty, final String firstName) {
    final String[] rt;
    if (firstName == null || firstName.length() == 0) {
      rt = new String[0];
    } else {
      final ArrayList<NameComparable> list = new ArrayList<>();
      final String[][] arrs = smaRaw.getRawDuty();
      for (final String[] one : arrs) {
        final int level = sub_toInt(one[0], -1);
        if (level != -1) {
          final Pattern p = Pattern.compile(one[2]);
          final Matcher m = p.matcher(duty);
          if (m.find()) {
            list.add(new NameComparable(one[1], level, m.start()));
          }
        }
      }
      final int size = list.size();
      if (size > 0) {
        Collections.sort(list);
        rt = new String[size];
        for (int i = 0; i < size; i++) {
          rt[i] = firstName + list.get(i).name;
        }
      } else {
        rt = new String[0];
      }
    }
    return rt;
  }

  /**
   * Entries of the raw double table are tried as prefixes in table order, and the first match is
   * the surname. Otherwise the first character is used if it is Chinese, else the surname is
   * empty. This is only called when the name has a Chinese character, so charAt(0) exists.
   */
  private String sub_getFirstName(final String name) {
    String s;
    final String[] arr = smaRaw.getRawDouble();
    for (final String one : arr) {
      if (name.startsWith(one)) {
        return one;
      }
    }
    final char c = name.charAt(0);
    if (c >= 0x4e00 && c < 0xa008) {
      s = name.substring(0, 1);
    } else {
      s = "";
    }
    return s;
  }

  /**
   * Returns def for null or non-numeric text.
   */
  private int sub_toInt(final String str, final int def) {
    int rt = def;
    if (str != null) {
      try {
        rt = Integer.parseInt(str);
      } catch (final NumberFormatException ignore) {
      }
    }
    return rt;
  }

  ///////////////////////////////////////////////////////////////////

  private static class NameForm {
    public String nameNoSpace;  // name without blank
    public String nameFirst;
    public String nameLast;
    public boolean hasChinese;

    public NameForm() {
      nameNoSpace = "";
      nameFirst = "";
      nameLast = "";
      hasChinese = false;
    }
  }

  private static class NameComparable implements Comparable<NameComparable> {
    public String name;
    public int level;
    public int pos;

    public NameComparable(final String name, final int level, final int pos) {
      this.name = name;
      this.level = level;
      this.pos = pos;
    }

    @Override
    public int compareTo(final NameComparable another) {
      int rt = level - another.level;
      if (rt == 0) {
        rt = pos - another.pos;
      }
      return rt;
    }
  }

  public static class SuggestInfo {
    public int people;
    public int index;
    public String txShort;
    public String txLong;
    public SuggestInfo(final int people, final int index, final String txShort, final String txLong) {
      this.people = people;
      this.index = index;
      this.txShort = txShort;
      this.txLong = txLong;
    }
  }

}
