/*
 * Converts an object to JSON text with JsonUtil and writes it to a file, and reads such a file
 * back into an instance of a given class. Both directions convert text with the platform default
 * charset.
 */
package cn.meldetro.ctrl.remember;

import gao.json.JsonUtil;
import gao.json.decode.MyJson;
import gao.json.decode.MyJsonInfo;
import gao.json.decode.NoEndException;
import gao.json.decode.NoJsonException;
import gao.json.decode.ValueBase;
import cn.meldetro.module.util.FileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 对象以JSON格式写入文件,并从文件读取回来。 */
public class RememberUtility {

  static void encodeFile(final File file, final Object o) {
    final Object jo = JsonUtil.encode(o, null);
    if (jo != null) {
      FileUtility.writeBytes(file, jo.toString().getBytes());
    } else if (file != null) {
      file.delete();
    }
  }

  static <T> T dncodeFile(final File file, final Class<T> cls) {
    T rt = null;
    final byte[] bytes = FileUtility.readBytes(file);
    if (bytes != null && bytes.length > 0) {
      final String buf = new String(bytes);
      try {
        final MyJson mj = new MyJson();
        mj.readbuf(buf);
        final List<MyJsonInfo> deepness = new ArrayList<>();
        ValueBase vb = null;
        // getOne is called repeatedly until the depth list holds exactly one entry, and the last
        // value it returned is decoded. Parse errors leave the result null.
        while (deepness.size() != 1) {
          vb = mj.getOne(deepness);
        }
        if (vb != null) {
          rt = JsonUtil.decode(cls, vb, null);
        }
      } catch (final NoEndException ignore) {
      } catch (final NoJsonException ignore) {
      }
    }
    return rt;
  }

}
