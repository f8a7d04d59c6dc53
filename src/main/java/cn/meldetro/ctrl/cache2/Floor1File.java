/*
 * Resolves a url to a local file: it looks for the file in the "image" cache folder, named by the
 * MD5 of the url, and only when that file is missing asks for a download into it. The callback
 * then receives the file, or null if the download failed or left no file.
 */
package cn.meldetro.ctrl.cache2;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.module.interfaces.ObjectBack;

import java.io.File;

/**
 * Cache-2 first is File from remote
 */
public class Floor1File {
    public interface BackFile {
        public void onBackFile(String url, File file);
    }

    public static void getFile(final MCApplication mcApp, final String url, final BackFile back) {
        ThreadOrMain.runThread(new Runnable() { @Override public void run() {
            File file = FileApi.getFile(mcApp, "image", MD5.encode(url));
            if (file!=null && file.exists()) {
                back.onBackFile(url, file);
            } else {
                mcApp.httpDownload.addLog(url, file, new ObjectBack<Boolean>() {
                    @Override public void onObjectBack(Boolean sucess) {
                        // A success flag alone is not enough; the file must also exist on disk
                        // before it is handed back.
                        boolean ok = (sucess && file.exists());
                        File result = ok ? file : null;
                        back.onBackFile(url, result);
                    }
                });
            }
        }});
    }
}
