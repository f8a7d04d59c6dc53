/*
 * Collects card records created during a camera session and uploads them with one location fix.
 * addCid appends cards, and the location search writes coordinates into a shared RememberCarLocal.
 * A MultiOnOff with two flags tracks whether the camera has ended and whether a location has
 * arrived: end and onLocationBack each set one flag, and start clears both. When MultiOnOff calls
 * onOnOff with true, the stored coordinates are stamped onto every card, the batch is uploaded and
 * the list is emptied.
 */
package cn.meldetro.ctrl.util;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.communicaterecord.SearchingLocation;
import cn.meldetro.app.communicaterecord.SearchingLocationEx;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardLocal;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.multitools.MultiOnOff;

public class CameraLocalUpload implements MultiOnOff.OnOffListener, SearchingLocation.LocationBack {
    private MCApplication mcApp;

    private RememberCarLocal rmb;
    private MultiOnOff onoff;

    /**
     * Indices of the two MultiOnOff flags.
     */
    private final static int END_CAMERA = 0;
    private final static int END_LOCAL = 1;

    public CameraLocalUpload(MCApplication application) {
        mcApp = application;
        rmb = new RememberCarLocal();
        onoff = new MultiOnOff(this, 2);
        onoff.setAll(false);
        location = new SearchingLocationEx(application, this);
    }

    @Override
    public void onOnOff(boolean isOK) {
        if (isOK) {
            ModCardLocal local = rmb.getLocal();
            ModCardLocal[] array = rmb.getArray();
            // A longitude of 0 or below counts as no fix, so nothing is uploaded, but the list is
            // still cleared below.
            if (array != null && array.length > 0 && local.lnt > 0) {
                for (ModCardLocal one : array) {
                    one.lnt = local.lnt;
                    one.lat = local.lat;
                }

                mcApp.httpUtil.requestUploadLocal(array, new SameExecute.HttpBack<RtBase>() {
                    @Override
                    public void onHttpBack(RtBase rt, int code, String message) {
                        boolean ok = false;
                        if (rt != null) {
                            if (rt.result == 0) {
                                ok = true;
                            }
                        }

                        // Runs in the HTTP callback; array still points to the uploaded batch,
                        // because setArray below replaces the reference instead of changing the
                        // array.
                        LogUtil.print("上传位置：" + array.length + "/" + ok);
                    }
                });
            }
            rmb.setArray(new ModCardLocal[0]);
        }
    }

    @Override
    public void onLocationBack(double lnt, double lat) {
        ModCardLocal local = rmb.getLocal();
        local.lnt = lnt;
        local.lat = lat;
        rmb.setLocal(local);
        onoff.set(END_LOCAL, true);
    }

    public static class RememberCarLocal {
        private ModCardLocal[] array;
        private ModCardLocal local;

        public RememberCarLocal() {
            array = new ModCardLocal[0];
            local = new ModCardLocal();
        }

        public ModCardLocal[] getArray() {
            return array;
        }

        public ModCardLocal getLocal() {
            return local;
        }

        public void setArray(ModCardLocal[] array) {
            this.array = array;
        }

        public void setLocal(ModCardLocal local) {
            this.local = local;
        }
    }

    private SearchingLocationEx location = null;

    public void start() {
        location.start();

        // 重置拍照与定位两个完成标志
        onoff.setAll(false);
    }

    public void addCid(ModCard one) {
        if (one != null) {
            ModCardLocal local = new ModCardLocal();
            local.cid = one.cid;
            local.time = one.createtime;
            addCardLocal(local);
        }
    }

    public void end() {
        // Starts another search only when no location has arrived yet and getState returns false.
        if (!onoff.get(END_LOCAL)) {
            if (!location.getState())
                location.start();
        }
        onoff.set(END_CAMERA, true);
    }

    private void addCardLocal(ModCardLocal local) {
        ModCardLocal[] old = rmb.getArray();
        ModCardLocal[] array = null;
        if (old != null) {
            // Grows by copying into a new array one slot longer, with null treated as empty: two
            // stored cards give a length-3 array with the new card at index 2.
            array = new ModCardLocal[old.length + 1];
            System.arraycopy(old, 0, array, 0, old.length);
        } else {
            array = new ModCardLocal[1];
        }

        array[array.length - 1] = local;
        rmb.setArray(array);
    }
}
