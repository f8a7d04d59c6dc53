/*
 * Caches job-intention data as Gson JSON in SharedPreferences files whose names the caller passes
 * as preferenceId. A list of ResumeCareerModel is kept under one key, and single entries are
 * inserted, replaced, looked up or removed by matching intentionid within that list. Detail and
 * English-detail ResumeCareerInfoModel objects each sit under their own key. Most writers clear
 * the whole file before putting their key, so such a write drops the other kinds of data stored
 * there. clearHistory empties the files named by the three public constants, and all writes use
 * apply, which saves asynchronously.
 */
package cn.meldetro.app.elite.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JobAttentionUtil {
    /**
     * The private constants are keys inside a file; the public ones are the file names that
     * clearHistory empties.
     */
    private static final String PREFERENCE_ATTENTION_NAME = "job_attention_name_sp";
    public static final String PREFERENCE_NAME = "job_attention";
    private static final String PREFERENCE_DETAIL_NAME = "job_attention_detail_sp";
    public static final String PREFERENCE_DETAIL = "job_attention_detail";
    private static final String PREFERENCE_DETAIL_EN_NAME = "job_attention_detail_en_sp";
    public static final String PREFERENCE_DETAIL_EN = "job_attention_detail_en";

    /**
     * Null or empty data is ignored, and any stored list is left in place.
     */
    public static void saveAttentionHistory(MCApplication application, List<ResumeCareerModel> data, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        if (data != null && data.size() > 0) {
            SharedPreferences.Editor ed = sp.edit();
            // The clear takes effect before the put, so any other key in this file, such as detail
            // data, is removed.
            ed.clear();
            Gson gson = new Gson();
            ed.putString(PREFERENCE_ATTENTION_NAME, gson.toJson(data));
            ed.apply();
        }
    }


    public static List<ResumeCareerModel> getAttentionHistory(MCApplication application, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        // With nothing stored, Gson parses the empty default to null, so callers can receive null
        // rather than an empty list.
        String history = sp.getString(PREFERENCE_ATTENTION_NAME, "");
        List<ResumeCareerModel> list = new ArrayList<>();
        if (history != null) {
            Gson gson = new Gson();
            list = gson.fromJson(history, new TypeToken<List<ResumeCareerModel>>() {
            }.getType());
            return list;
        }
        return list;
    }


    /**
     * Inserts or replaces by intentionid; data must be non-null with a non-null intentionid
     * whenever a stored list has entries, since its intentionid is compared.
     */
    public static void saveSingleAttention(MCApplication application, ResumeCareerModel data, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        String history = sp.getString(PREFERENCE_ATTENTION_NAME, "");
        Gson gson = new Gson();
        if (history == null) {
            List<ResumeCareerModel> list = new ArrayList<>();
            list.add(data);
            ed.putString(PREFERENCE_ATTENTION_NAME, gson.toJson(list));
            ed.apply();
            return;
        } else {
            // When nothing is stored this parses to null and reaches the else branch below, which
            // starts a new one-item list.
            List<ResumeCareerModel> datas = gson.fromJson(history, new TypeToken<List<ResumeCareerModel>>() {
            }.getType());
            if (datas != null && datas.size() != 0) {
                for (int i = 0; i < datas.size(); i++) {
                    // A match is replaced at the same index, keeping order; for example, saving a
                    // new entry with intentionid 2 into entries [1, 2] replaces the second one in
                    // place, and a new id is appended after the loop.
                    if (data.intentionid.equals(datas.get(i).intentionid)) {
                        datas.remove(datas.get(i));
                        datas.add(i, data);
                        // Clearing here also drops any detail keys in this file, whereas the paths
                        // that start a new list keep them.
                        ed.clear();
                        ed.putString(PREFERENCE_ATTENTION_NAME, gson.toJson(datas));
                        ed.apply();
                        return;
                    }
                }
                datas.add(data);
                ed.clear();
                ed.putString(PREFERENCE_ATTENTION_NAME, gson.toJson(datas));
                ed.apply();
            } else {
                List<ResumeCareerModel> list = new ArrayList<>();
                list.add(data);
                ed.putString(PREFERENCE_ATTENTION_NAME, gson.toJson(list));
                ed.apply();
                return;
            }
        }
    }

    /**
     * Returns the last entry whose intentionid equals intentionId, or a new empty
     * ResumeCareerModel when none matches or nothing is stored; intentionId must be non-null when
     * the list has entries.
     */
    public static ResumeCareerModel getSingleAttention(MCApplication application, String intentionId, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        String history = sp.getString(PREFERENCE_ATTENTION_NAME, "");
        ResumeCareerModel data = new ResumeCareerModel();

        if (history == null) {
            return data;
        } else {
            Gson gson = new Gson();
            List<ResumeCareerModel> datas = gson.fromJson(history, new TypeToken<List<ResumeCareerModel>>() {
            }.getType());
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (intentionId.equals(datas.get(i).intentionid)) {
                        data = datas.get(i);
                    }
                }
            }
        }
        return data;
    }

    /**
     * Deletes entries matching data.intentionid and rewrites the list, which may then be empty;
     * nothing is written when the stored list is missing or empty.
     */
    public static void deleteAttention(MCApplication application, ResumeCareerModel data, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        String history = sp.getString(PREFERENCE_ATTENTION_NAME, "");

        if (history == null) {
            return;
        } else {
            Gson gson = new Gson();
            List<ResumeCareerModel> datas = new ArrayList<>();
            datas = gson.fromJson(history, new TypeToken<List<ResumeCareerModel>>() {
            }.getType());
            if (datas != null && datas.size() > 0) {
                for (int i = 0; i < datas.size(); i++) {
                    if (data.intentionid.equals(datas.get(i).intentionid)) {
                        datas.remove(datas.get(i));
                    }
                }
                ed.clear();
                ed.putString(PREFERENCE_ATTENTION_NAME, gson.toJson(datas));
                ed.apply();

            }
        }
    }

    /**
     * Null data is ignored; otherwise the file is cleared, so an attention list stored in the same
     * file is dropped.
     */
    public static void saveAttentionDetailHistory(MCApplication application, ResumeCareerInfoModel data, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        if (data == null) {
            return;
        }
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        Gson gson = new Gson();
        ed.putString(PREFERENCE_DETAIL_NAME, gson.toJson(data));
        ed.apply();
    }


    /**
     * Returns null when nothing has been stored, since Gson parses the empty default to null.
     */
    public static ResumeCareerInfoModel getAttentionDetailHistory(MCApplication application, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        String history = sp.getString(PREFERENCE_DETAIL_NAME, "");
        ResumeCareerInfoModel data = new ResumeCareerInfoModel();
        if (history == null) {
            return data;
        } else {
            Gson gson = new Gson();
            data = gson.fromJson(history, new TypeToken<ResumeCareerInfoModel>() {
            }.getType());
        }
        return data;
    }

    /**
     * Works like the detail save but under the English-detail key; clearing the file also removes
     * a detail object or list saved there.
     */
    public static void saveAttentionDetailEnHistory(MCApplication application, ResumeCareerInfoModel data, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        if (data == null) {
            return;
        }
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        Gson gson = new Gson();
        ed.putString(PREFERENCE_DETAIL_EN_NAME, gson.toJson(data));
        ed.apply();
    }


    /**
     * Mirrors getAttentionDetailHistory for the English-detail key and likewise returns null when
     * nothing is stored.
     */
    public static ResumeCareerInfoModel getAttentionDetailEnHistory(MCApplication application, String preferenceId) {
        SharedPreferences sp = application.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        String history = sp.getString(PREFERENCE_DETAIL_EN_NAME, "");
        ResumeCareerInfoModel data = new ResumeCareerInfoModel();
        if (history == null) {
            return data;
        } else {
            Gson gson = new Gson();
            data = gson.fromJson(history, new TypeToken<ResumeCareerInfoModel>() {
            }.getType());
        }
        return data;
    }

    /**
     * Wipes every key in the named file.
     */
    private static void deleteHistory(MCApplication mcApplication, String preferenceId) {
        SharedPreferences sp = mcApplication.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            edit.apply();
        }
    }

    /**
     * Only these three named files are cleared; data saved under other preferenceId values stays.
     */
    public static void clearHistory(MCApplication mcApplication) {
        JobAttentionUtil.deleteHistory(mcApplication, PREFERENCE_NAME);
        JobAttentionUtil.deleteHistory(mcApplication, PREFERENCE_DETAIL);
        JobAttentionUtil.deleteHistory(mcApplication, PREFERENCE_DETAIL_EN);
    }

}
