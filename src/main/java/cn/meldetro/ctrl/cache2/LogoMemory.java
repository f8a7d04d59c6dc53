/*
 * Keeps an in-memory cache of small image files as byte arrays, keyed by the MD5 of their url, and
 * Floor3ImageView uses it for CARDLOGO images. Each entry sits in two lists guarded by the
 * m_sortedById lock. One list is ordered by id for binary-search lookup. The other keeps insertion
 * order and acts as a ring, so once m_max entries exist each new entry replaces the oldest.
 * Whenever the ASSISTANT_HTTP_DOWNLOADED event fires, LoadAllLogo refills the cache from the card
 * logos on disk.
 */
package cn.meldetro.ctrl.cache2;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;

import gao.arraylist.ArrayListSort;
import gao.arraylist.MultipleComparable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache-2 Byte[] 的小内存缓存
 */
public class LogoMemory implements DefineFace {
    /**
     * Size limit for cached files, 7168 bytes; larger files are decoded from disk but never held
     * in memory.
     */
    private static final int MAX_FILESIZE = 7*1024;

    /**
     * One cache entry: the id and the file's bytes.
     */
    private static class LData implements MultipleComparable<LData> {
        String id = "";
        byte[] buf = null;

        @Override public int compareTo(LData another, int type) {
			// Orders entries by id, the MD5 of the url, so m_sortedById can be binary searched.
			return (another==null) ? 1 : id.compareTo(another.id);
		}
    }

    public static void getBitmap(MCApplication context, final String url, final Floor2Bitmap.BitmapStyle style,
                                 final Floor2Bitmap.BackBitmap back) {
        // A memory hit decodes without touching disk or network.
        byte[] bytes = context.logoMemory.get(url);
        if (bytes != null) {
            back.onBackBitmap(url, Floor2Bitmap.bytes2Bitmap(bytes, style));

        } else {
            Floor2Bitmap.getBytes(context, url, MAX_FILESIZE, new Floor2Bitmap.BackBytes() {
                @Override public void onBackBytes(String url, File file, byte[] bytes) {
                    if (bytes!=null) {
                        context.logoMemory.put(url, bytes);
                        back.onBackBitmap(url, Floor2Bitmap.bytes2Bitmap(bytes, style));
                    } else {
                        // bytes is null when the file is too large or missing, so the file is
                        // decoded directly instead, which gives null if the download failed.
                        back.onBackBitmap(url, Floor2Bitmap.file2Bitmap(file, style));
                    }
                }
            });
        }
    }

    /**
     * Synchronous variant that reads the whole file on a miss and returns its bytes even when they
     * are too large to cache.
     */
    public static byte[] getBytes(MCApplication context, final String url) {
        byte[] bytes = context.logoMemory.get(url);
        if (bytes == null) {
            File file = FileApi.getFile(context, "image", MD5.encode(url));
            bytes = FileUtility.readBytes(file);
            if (bytes!=null && bytes.length<MAX_FILESIZE) {
                context.logoMemory.put(url, bytes);
            }
        }
        return bytes;
    }

    /**
     * Refills the cache on a separate low-priority thread each time a download finishes; the event
     * callback starts a thread only when none is running.
     */
    private static class LoadAllLogo implements Runnable {
        LogoMemory mem;
        Thread thread;
        public LoadAllLogo(LogoMemory mem) {
            this.mem = mem;
            thread = null;
            mem.m_context.eventAssistant.register("ASSISTANT_HTTP", ASSISTANT_HTTP_DOWNLOADED, new Runnable() {
                @Override public void run() {
                    if (thread == null) {
                        thread = new Thread(LoadAllLogo.this);
                        thread.setPriority(Thread.NORM_PRIORITY-2);
                        thread.start();
                    }
                }
            });
        }
        @Override public void run() {
            // The refill starts from an empty cache, then adds logo files under MAX_FILESIZE until
            // m_max entries are held.
            mem.sub_clear();

            List<ModCard> list = mem.m_context.localDB.uiGetCards(2, null);
            for (ModCard one : list) {
                if (mem.m_sortedById.size() >= mem.m_max) {
                    break;
                }

                String url = one.logopic;
                File file = FileApi.getFile(mem.m_context, "image", MD5.encode(url));
                if (file!=null && file.exists() && file.length()<MAX_FILESIZE) {
                    byte[] bytes = FileUtility.readBytes(file);
                    if (bytes != null) {
                        String id = MD5.encode(url);
                        // Goes through sub_put directly, so refills happen even when
                        // setEnable(false) is in effect.
                        mem.sub_put(id, bytes);
                    }
                }

                // Yielding between cards keeps this low-priority loader from holding the CPU.
                Thread.yield();
            }

            // Clearing the reference lets the next download event start a new refill.
            thread = null;
        }
    }

    private MCApplication m_context;
    private ArrayListSort<LData> m_sortedById;
    private ArrayList<LData> m_inInsertOrder;
    private LData m_data;
    /**
     * Ring position in m_inInsertOrder of the most recently written entry.
     */
    private int m_point;
    private int m_max;
    private boolean m_use;

    public LogoMemory(MCApplication context) {
        this.m_context = context;

        long MemSize = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        LogUtil.print(getClass().toString(), "内存 Max heap size = "+MemSize+"M");
        m_max = (MemSize > 30) ? 5000 : 1000;

        // Capacity used for both lists and by LoadAllLogo: 100 entries.
        m_max = 100;
        m_point = 0;
        // m_sortedById holds the same entries sorted by id for lookup; m_inInsertOrder holds them in insertion
        // order for ring replacement.
        m_sortedById = new ArrayListSort<LData>(0, m_max);
        m_inInsertOrder = new ArrayList<LData>(m_max);
        m_data = new LData();
        m_use = true;

        new LoadAllLogo(this);
    }

    /**
     * When disabled, get always misses and put does nothing, so callers fall back to disk.
     */
    public void setEnable(boolean bl) {
        this.m_use = bl;
    }

    public byte[] get(String url) {
        byte[] bytes = null;
        if (m_use) {
            String id = MD5.encode(url);
            bytes = sub_get(id);
        }
        return bytes;
    }

    public void put(String url, byte[] buf) {
        if (m_use) {
            String id = MD5.encode(url);
            sub_put(id, buf);
        }
    }

    private byte[] sub_get(String id) {
        byte[] buf = null;
        synchronized (m_sortedById) {
            m_data.id = id;
            // m_data is a shared search key, so it is only used while holding the m_sortedById lock.
            int index = m_sortedById.q_indexBy(m_data);
            if (index >= 0) {
                buf = m_sortedById.get(index).buf;
            }
        }
        return buf;
    }

    private void sub_put(String id, byte[] buf) {
        LData data = new LData();
        data.buf = buf;
        data.id = id;

        // A lookup outside the lock skips locking when the id is already cached. It is repeated
        // under the lock because another thread may have added the same id in between.
        int index = m_sortedById.q_indexBy(data);
        if (index < 0) {
            int size;
            synchronized (m_sortedById) {
                index = m_sortedById.q_indexBy(data);
                if (index >= 0) {
                    return;
                }
                size = m_inInsertOrder.size();
                if (size < m_max) {
                    // A negative index encodes the insertion point as -1-index, so for example -3
                    // inserts at position 2, which keeps the list sorted.
                    m_sortedById.add(-1-index, data);
                    m_inInsertOrder.add(data);
                    m_point = size;
                } else {
                    // When full, the ring advances: with m_max 100 and m_point 99, the next put
                    // writes slot 0 and replaces the oldest entry.
                    m_point = (m_point+1) % m_max;
                    LData evicted = m_inInsertOrder.set(m_point, data);
                    // The new entry takes the evicted entry's slot in m_sortedById, and q_sort is
                    // applied at that index for the id ordering that q_indexBy lookups depend on.
                    index = m_sortedById.q_indexBy(evicted);
                    m_sortedById.set(index, data);
                    m_sortedById.q_sort(index);
                }
            }
            LogUtil.print(getClass().toString(), "缓存量:"+m_point+"/"+size);
        }
    }

    /**
     * Empties both lists together under the lock so lookups never see one list without the other.
     */
    private void sub_clear() {
        m_point = 0;
        synchronized (m_sortedById) {
            m_sortedById.clear();
            m_inInsertOrder.clear();
        }
    }
}
