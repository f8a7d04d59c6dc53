/*
 * Remembers which links the user has opened on one page, keyed by currentPage in a private
 * preferences file. Each entry lives both in the in-memory reads list, loaded once in the
 * constructor, and in a comma-terminated string such as "a,b," in preferences. saveReadData and
 * removeReadData update both copies, while isRead checks only the list. deleteAlreadyReads wipes
 * the stored entries of every page but does not touch any instance's loaded list.
 */
package cn.meldetro.app.elite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.meldetro.app.MCApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlreadyReadUtil {
    private static final String PREFERENCE_NAME = "job_read_sp";
    public static final String READ_COLLECT = "job_read_collect";

    private String currentPage;
    private MCApplication mcApplication;

   /**
    * Cached copy of this page's stored links; getReadData returns this same list, not a copy.
    */
   private List<String> reads = new ArrayList<>();

    public AlreadyReadUtil(MCApplication mcApplication, String currentPage) {
        this.mcApplication = mcApplication;
        this.currentPage = currentPage;
        initReadData();
    }

    public void removeReadData(String url) {
        SharedPreferences sp = mcApplication.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(url)){
            return;
        }
       String readStr = sp.getString(currentPage, "");
       String url1 = url + ",";
       // Membership is tested against the stored string, and the entry is cut out as the url
       // followed by a comma, matching the format saveReadData writes.
       if (readStr.contains(url)){
           reads.remove(url);
           readStr = readStr.replace(url1, "");
           SharedPreferences.Editor ed = sp.edit();
           ed.putString(currentPage, readStr);
           ed.commit();
       }
    }

    public void saveReadData(String url) {
        SharedPreferences sp = mcApplication.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(url)){
            return;
        }
        String readStr = sp.getString(currentPage, "");
        SharedPreferences.Editor ed = sp.edit();
        // The string is rebuilt from the in-memory list, so reads must mirror storage; for
        // example, reads ["a"] plus "b" stores "a,b,".
        if (!readStr.contains(url)) {
            reads.add(url);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < reads.size(); i++) {
                sb.append(reads.get(i) + ",");
            }
            ed.putString(currentPage, sb.toString());
            ed.commit();
        }
    }

    private void initReadData() {
        SharedPreferences sp = mcApplication.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String readStr = sp.getString(currentPage, "");
        // split drops trailing empty parts, so "a,b," yields ["a","b"], while an empty string
        // yields [""], which is cleared below to give no entries.
        String[] strArr = readStr.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(strArr));
        if (list.size() == 1 && list.get(0).equals("")) {
            list.clear();
        }
        reads.clear();
        reads.addAll(list);
    }

   public List<String> getReadData() {
        return reads;
    }

    /**
     * @param url ： 根据链接判断是否点击过
     */
    public boolean isRead(String url) {
        return reads.contains(url);
    }

    /**
     * Clears the whole file, covering every page at once.
     */
    public static void deleteAlreadyReads(MCApplication mcApplication) {
        SharedPreferences sp = mcApplication.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.commit();
        }
    }
}
