/*
 * Contract for saving a card side, front or verso, from camera bytes or an album bitmap, and for
 * uploading a new card in place of another.
 */
package cn.meldetro.app.camera.baselibrary;

import android.graphics.Bitmap;

import cn.meldetro.ctrl.models.ModCard;

/**
 * 保存拍照/相册照片并上传名片
 */
public interface SaveUpphotoApi {
	void Uploadphoto(ModCard newCard, ModCard delCard, int mode, boolean isVerso);

	void saveCameraphoto(byte[] data, int model, ModCard oldCard, boolean isVerso);

	void saveAlbumphoto(Bitmap mbitmap, int model, ModCard oldCard, boolean isVerso);
}
