// Stand-in for the NetEase UI kit (written from this app's calls): takes a photo or picks images from the device, optionally cropped, and returns them.
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.model.AlbumInfo;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfo;
import com.netease.nim.uikit.common.media.picker.model.PhotoInfoList;
import com.netease.nim.uikit.common.media.picker.model.PickerContract;
import com.netease.nim.uikit.common.media.picker.util.GetPickerDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCardList;

public class PickImageActivity extends Activity {
    private static final int FROM_CAMERA = 2;
    private static final int REQUEST_CAMERA = 1;

    private final List<PhotoInfo> photos = new ArrayList<>();
    private final List<PhotoInfo> selected = new ArrayList<>();
    private Button doneButton;

    public static void start(Activity activity, int requestCode, int from, PickImageHelper.PickImageOption option) {
        Intent intent = intent(activity, from, option.outputPath, option.multiSelect, option.multiSelectMaxCount,
                option.crop, option.cropOutputImageWidth, option.cropOutputImageHeight, null);
        intent.putExtra("exit_album", option.exitAlbum);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * supportOriginal is ignored in this stub; the kit's picker uses it to offer sending the
     * original image.
     */
    public static void start(Activity activity, int requestCode, int from, String outputPath, boolean multiSelect, int maxCount,
                             boolean supportOriginal, boolean crop, int outputX, int outputY, String title) {
        activity.startActivityForResult(intent(activity, from, outputPath, multiSelect, maxCount, crop, outputX, outputY, title), requestCode);
    }

    private static Intent intent(Activity activity, int from, String outputPath, boolean multiSelect, int maxCount,
                                 boolean crop, int outputX, int outputY, String title) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("output_path", outputPath);
        intent.putExtra("multi_select", multiSelect && !crop);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("crop", crop);
        intent.putExtra("crop_width", outputX);
        intent.putExtra("crop_height", outputY);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("from", 1) == FROM_CAMERA) {
            // No EXTRA_OUTPUT is given, so the camera returns only a small thumbnail in "data";
            // the kit has the camera write a full-size photo to a file.
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (capture.resolveActivity(getPackageManager()) == null) {
                finish();
            } else {
                startActivityForResult(capture, REQUEST_CAMERA);
            }
            return;
        }
        setContentView(R.layout.nim_kit_pick_image_activity);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.nim_kit_pick_title)).setText(title);
        }
        GetPickerDataUtil.getInstance().getAllMediaPhotos(this);
        for (AlbumInfo album : GetPickerDataUtil.getInstance().getAllPhotoData()) {
            photos.addAll(album.getList());
        }
        findViewById(R.id.nim_kit_pick_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        doneButton = findViewById(R.id.nim_kit_pick_done);
        doneButton.setVisibility(getIntent().getBooleanExtra("multi_select", false) ? View.VISIBLE : View.GONE);
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(v -> finishWithPhotos(new ArrayList<>(selected)));
        ((GridView) findViewById(R.id.nim_kit_pick_grid)).setAdapter(new PhotoAdapter());
    }

    private void onPhotoClick(PhotoInfo photo) {
        if (!getIntent().getBooleanExtra("multi_select", false)) {
            Bitmap bitmap = getIntent().getBooleanExtra("crop", false) ? BitmapFactory.decodeFile(photo.getAbsolutePath()) : null;
            List<PhotoInfo> one = new ArrayList<>();
            one.add(bitmap != null ? save(bitmap) : photo);
            finishWithPhotos(one);
        } else if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() < getIntent().getIntExtra("max_count", 9)) {
            selected.add(photo);
        }
        doneButton.setEnabled(!selected.isEmpty());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            finish();
            return;
        }
        List<PhotoInfo> one = new ArrayList<>();
        one.add(save(bitmap));
        finishWithPhotos(one);
    }

    private void finishWithPhotos(List<PhotoInfo> result) {
        Intent data = new Intent();
        if (!result.isEmpty()) {
            data.putExtra("file_path", result.get(0).getAbsolutePath());
        }
        data.putExtra(PickerContract.EXTRA_PHOTO_LIST, new PhotoInfoList(result));
        if (getIntent().getIntExtra("exit_album", 0) != 0) {
            ModCardList cards = new ModCardList();
            cards.setModCardList(UploadPictureTool.getAllModCard((MCApplication) getApplication(), result));
            data.putExtra("modcard_list", cards);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * This stub centre-crops with no user choice; the kit opens a crop screen instead. Example:
     * 1000x500 to 720x720 scales by 1.44 to 1440x720, then cuts from x=360.
     */
    private PhotoInfo save(Bitmap bitmap) {
        if (getIntent().getBooleanExtra("crop", false)) {
            int width = getIntent().getIntExtra("crop_width", 720);
            int height = getIntent().getIntExtra("crop_height", 720);
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                    Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
            bitmap = Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
        }
        String path = getIntent().getStringExtra("output_path");
        File file = path != null ? new File(path) : new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        PhotoInfo photo = new PhotoInfo();
        photo.setAbsolutePath(file.getAbsolutePath());
        photo.setFilePath(GetPickerDataUtil.FILE_PREFIX + file.getAbsolutePath());
        photo.setSize(file.length());
        return photo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GetPickerDataUtil.getInstance().onDestroy();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(PickImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = parent.getWidth() / 3;
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            final PhotoInfo photo = photos.get(position);
            Glide.with(PickImageActivity.this).load(new File(photo.getAbsolutePath())).into(imageView);
            imageView.setAlpha(selected.contains(photo) ? 0.5f : 1f);
            final ImageView view = imageView;
            imageView.setOnClickListener(v -> {
                onPhotoClick(photo);
                view.setAlpha(selected.contains(photo) ? 0.5f : 1f);
            });
            return imageView;
        }
    }
}
