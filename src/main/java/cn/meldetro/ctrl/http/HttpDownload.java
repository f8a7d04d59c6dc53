/*
 * Downloads URLs to local files in the background. addLog queues a request, or moves an already
 * queued one to the top, and then submits enough DownloadRunnable workers to make up maxThreads.
 * Each worker keeps popping the newest queued item, keeps it in m_down while m_async fetches it,
 * and then reports the outcome to the item's callback. DownloadBack streams the response into a
 * fresh temp file from getTempFile and renames it onto the target only if the target is still
 * absent. Changes to m_list and m_down are made while holding the m_list lock.
 */
package cn.meldetro.ctrl.http;

import cn.meldetro.module.httptools.HttpClientAsync;
import cn.meldetro.module.httptools.HttpClientSync;
import cn.meldetro.module.interfaces.ObjectBack;
import cn.meldetro.module.logutil.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 后台下载功能
 */
public class HttpDownload {
    // 固定可使用线程数
    private final int maxThreads = 2;

    /**
     * Constructed with maxThreads, the same number of workers that addLog tries to keep running.
     */
    private HttpClientAsync m_async     = new HttpClientAsync(maxThreads);
    /**
     * m_list is the pending queue, used as a stack: its last element is taken first. m_down holds
     * the items currently being fetched and is what addLog checks to reject a URL already in
     * progress.
     */
    private ArrayList<OneUrl>    m_list      = new ArrayList<>();
    private ArrayList<OneUrl>    m_down      = new ArrayList<>();
    /**
     * Count of running workers. A worker raises it when it starts and lowers it once it finds the
     * queue empty.
     */
    private int                  threadNum   = 0;

    //加载下载项
    public void addLog(String url, File fl, ObjectBack<Boolean> back) {
        if(url == null) throw new IllegalArgumentException("url parameters may not be null");
        if(fl  == null) throw new IllegalArgumentException("fl parameters may not be null");

        // 将下载加入到列表
        OneUrl item = new OneUrl();
        item.url = url;
        item.fl = fl;
        item.back = back;

        // 加入列表,并把原有优先级修改
        synchronized (m_list) {
            // 排除正在下载的
            for( OneUrl tmp : m_down) {
                if( tmp.url.equals(url)) {
                    LogUtil.print("正在下载中:" + fl.getName());
                    return;
                }
            }

            // 排除下载等级非最高
            for( int i = 0; i < m_list.size(); i++ ) {
                if( m_list.get(i).url.equals(url)) {
                    m_list.remove(i);
                    LogUtil.print("提高下载优先级:" + fl.getName());
                    break;
                }
            }
            m_list.add(item);
        }

        // 根据线程数确保下载线程启动
        int count = maxThreads - threadNum;
        for( int i = 0; i < count; ++i ) {
            m_async.execute(new DownloadRunnable());
        }
    }

    //下载线程
    private class DownloadRunnable implements Runnable {
        @Override
        public void run() {
            threadNum ++;
            while( m_list.size() > 0 ) {
                OneUrl item = null;

                // 本线程能够处理的第一条下载任务
                synchronized (m_list){
                    while( m_list.size() > 0 ) {
                        // Takes the newest item. An item is added to m_down only when its target
                        // file does not exist yet.
                        item = m_list.remove(m_list.size()-1);
                        if( !item.fl.exists() ) {
                            m_down.add(item);
                            break;
                        }
                    }
                }

                if( item != null ) {
                    boolean bRet = (boolean)m_async.get(item.url, null, new DownloadBack(item));

                    // 结束下载,触发回调
                    synchronized (m_list){
                        // The item leaves m_down before its callback runs, so the callback can
                        // queue the same URL again without being rejected as in progress.
                        m_down.remove(item);
                    }
                    if(item.back != null) {
                        item.back.onObjectBack(bRet);
                    }
                }
            }
            // 退出其中一个线程
            threadNum--;
            if( threadNum == 0 ) {
                LogUtil.print("——————停止下载——————");
            }
        }
    }

    // 用于保存回调信息
    static class OneUrl {
        String url = null;
        File fl = null;
        ObjectBack<Boolean> back;
    }

    private class DownloadBack implements HttpClientSync.ResponseBack<Boolean> {
        private OneUrl ou;
        public DownloadBack(OneUrl item) {
            ou = item;
        }

        @Override
        public Boolean onResponseBack(String url, int code, InputStream is, Exception exe) {
            StringBuilder info = new StringBuilder();

            // 只接收正确回馈
            if ( SameCode.isCorrect(url, code, is, exe, info) ) {


                InputStream in = null;
                OutputStream out = null;
                // Writing to a separate temp path keeps a partial download from appearing at the
                // target path.
                File tmp = getTempFile(ou.fl);
                try {
                    in = new BufferedInputStream(is);
                    out = new FileOutputStream(tmp);
                    out = new BufferedOutputStream(out);

                    byte[] buf = new byte[8192];
                    int size = 0;
                    while ((size = in.read(buf)) > -1) {
                        out.write(buf, 0, size);
                    }
                    out.flush();

                    // Renames only when the target is still missing and something was written;
                    // otherwise the temp file is deleted. Both branches go on to return true.
                    if ( !ou.fl.exists() && tmp.length() != 0 ) {
                        tmp.renameTo(ou.fl);
                    } else {
                        tmp.delete();
                    }
                    LogUtil.print("成功下载:" + url);
                    return true;
                } catch(FileNotFoundException e) {
                    LogUtil.print(e);
                } catch(IOException   e) {
                    LogUtil.print(e);
                } finally {
                    if(in  != null) try { in .close(); } catch(IOException e) { ; }
                    if(out != null) try { out.close(); } catch(IOException e) { ; }
                }
            } else {
                LogUtil.print(info.toString());
            }
            return false;
        }
    }

    // 获得临时文件
    private static File getTempFile(File fl) {
        if( fl != null ) {
            // Tries the suffixes .tmp0, .tmp1 and so on, and returns the first path not on disk.
            // For photo.jpg with photo.jpg.tmp0 present, it returns photo.jpg.tmp1. The file
            // itself is not created here.
            for (int i = 0; ; i++) {
                File tmp = new File(fl.getPath() + ".tmp" + i);
                if (!tmp.exists()) {
                    return tmp;
                }
            }
        } else {
            return null;
        }
    }
}
