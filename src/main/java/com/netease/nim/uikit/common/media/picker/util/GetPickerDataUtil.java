/*
 * Scans the device's image store through MediaDAO and groups each image whose file still exists
 * into albums keyed by bucket display name, holding the result in one shared instance.
 * getAllMediaPhotos rebuilds the album list on each call, and getAllPhotoData and getAlbumInfo
 * read it afterwards. The photo list is only stored and handed back, so callers can share a
 * selection through the same instance. onDestroy empties both lists and drops the shared instance,
 * so the next getInstance starts with a new, empty object.
 */
package com.netease.nim.uikit.common.media.picker.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.common.media.dao.MediaDAO;
import com.netease.nim.uikit.common.media.picker.model.AlbumInfo;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPickerDataUtil {

    public final static String FILE_PREFIX = "file://";

    private static GetPickerDataUtil getPickerDataUtil;

    private GetPickerDataUtil() {
    }

    /**
     * Albums in the order their first photo appears in the cursor; rebuilt in place by
     * getAllMediaPhotos.
     */
    private List<AlbumInfo> albumInfolist = new ArrayList<>();
    private List<PhotoInfo> photoList = new ArrayList<>();

    public static GetPickerDataUtil getInstance() {
        if (getPickerDataUtil == null) {
            getPickerDataUtil = new GetPickerDataUtil();
        }
        return getPickerDataUtil;
    }

    public List<AlbumInfo> getAllPhotoData() {
        return albumInfolist;
    }


    public void setphotoList(List<PhotoInfo> photoList) {
        this.photoList = photoList;
    }

    public List<PhotoInfo> getphotoList() {
        return photoList;
    }

    /**
     * Returns a new empty AlbumInfo instead of throwing when pos is at or past the end, e.g. pos 3
     * on a list of three albums.
     */
    public AlbumInfo getAlbumInfo(int pos) {
        if (albumInfolist.size() > pos) {
            return albumInfolist.get(pos);
        } else {
            return new AlbumInfo();
        }
    }


    /**
     * 获取全部媒体文件
     */
    public void getAllMediaPhotos(Context context) {
        // The list is null after onDestroy on this instance, so it is recreated then; otherwise it
        // is cleared so a rescan does not repeat albums.
        if (albumInfolist == null) {
            albumInfolist = new ArrayList<>();
        } else {
            albumInfolist.clear();
        }
        Cursor cursor = null;
        try {
            cursor = MediaDAO.getAllMediaPhotos(context);
            // Maps a bucket name to its album, so later photos of the same folder join that entry
            // instead of starting a new one.
            Map<String, AlbumInfo> maps = new HashMap<>();
            int index = 0;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    index = 0;
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                    // Rows whose path is empty or whose file no longer exists on disk are logged
                    // and skipped.
                    if (!isValidImageFile(path)) {
                        Log.d("PICKER", "it is not a vaild path:" + path);
                        continue;
                    } else {
                        List<PhotoInfo> list = new ArrayList<>();
                        PhotoInfo photoInfo = new PhotoInfo();
                        if (maps.containsKey(folderName)) {
                            // Known folder: look up the album's position, append this photo, write
                            // the album back at that index and register it again under the same
                            // name.
                            AlbumInfo albumInfo = maps.remove(folderName);
                            if (albumInfolist.contains(albumInfo)) {
                                index = albumInfolist.indexOf(albumInfo);
                            }

                            photoInfo.setImageId(imageId);
                            photoInfo.setFilePath(FILE_PREFIX + path);
                            photoInfo.setAbsolutePath(path);
                            photoInfo.setSize(size);

                            albumInfo.getList().add(photoInfo);
                            albumInfolist.set(index, albumInfo);
                            maps.put(folderName, albumInfo);
                        } else {
                            // First photo of a new folder: its id and paths become the album
                            // cover, and the album starts with a one-photo list.
                            AlbumInfo albumInfo = new AlbumInfo();
                            photoInfo.setImageId(imageId);
                            photoInfo.setFilePath(FILE_PREFIX + path);
                            photoInfo.setAbsolutePath(path);
                            photoInfo.setSize(size);
                            list.clear();
                            list.add(photoInfo);

                            albumInfo.setImageId(imageId);
                            albumInfo.setFilePath(FILE_PREFIX + path);
                            albumInfo.setAbsolutePath(path);
                            albumInfo.setAlbumName(folderName);
                            albumInfo.setList(list);
                            albumInfolist.add(albumInfo);
                            maps.put(folderName, albumInfo);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure while reading rows is only printed; albums built before it stay in the
            // list.
            e.printStackTrace();
        } finally {
            // The cursor is closed whether or not reading failed; an error from close itself is
            // ignored.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * True only for a non-empty path naming a file that exists.
     */
    private boolean isValidImageFile(String filePath) {
        boolean isValidImageFile = true;
        if (TextUtils.isEmpty(filePath)) {
            isValidImageFile = false;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                isValidImageFile = true;
            } else {
                isValidImageFile = false;
            }
        }
        return isValidImageFile;
    }

    public void onDestroy() {
        albumInfolist.clear();
        albumInfolist = null;
        photoList.clear();
        photoList = null;

        getPickerDataUtil = null;
    }


}
