/*
 * Single process-wide instance that carries an album selection between screens: the checked files,
 * whether the choice was confirmed, and a size value. State lasts as long as the process and is
 * not reset here.
 */
package cn.meldetro.app.photoalbum.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图的共享结果：选中的图片、是否确认选择、本次选择的张数
 */
public class LocalImageHelper {
    private static final LocalImageHelper instance = new LocalImageHelper();

    /**
     * Returned directly by getCheckedItems, so callers add to and remove from this same list.
     */
    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    /**
     * Starts false and changes only through setResultOk.
     */
    private boolean resultOk = false;
    private int currentSize = 0;

    public static LocalImageHelper getInstance() {
        return instance;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public static class LocalFile {
        private String originalUri;

        public String getOriginalUri() {
            return originalUri;
        }
    }
}
