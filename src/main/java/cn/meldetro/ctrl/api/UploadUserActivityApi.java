/*
 * Static entry points that report one user action, either for a single card given by type, cid and
 * code or for a list of cards.
 */
package cn.meldetro.ctrl.api;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModCard;

import java.util.List;

public class UploadUserActivityApi {
    public static void upload(MCApplication mcApp, int action, String type, String cid, String code) {
        // The shorter overloads pass an empty content string to their longer counterparts.
        upload(mcApp, action, type, cid, code, "");
    }

    public static void upload(MCApplication mcApp, int action, String type, String cid, String code, String content) {
    }

    public static void upload(MCApplication mcApp, int action, String type, List<ModCard> list) {
        upload(mcApp, action, type, list, "");
    }

    public static void upload(MCApplication mcApp, int action, String type, List<ModCard> list, String content) {
    }
}
