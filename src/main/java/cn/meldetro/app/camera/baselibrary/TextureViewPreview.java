/*
 * Shows the camera preview in an inflated TextureView and keeps the stored preview size and
 * display transform in step with the surface's life cycle. The surface listener records each new
 * size and reapplies the rotation matrix, and when the surface first becomes available it also
 * calls dispatchSurfaceChanged; setDisplayOrientation reapplies the matrix as well. Check isReady
 * before setBufferSize or getSurface, since both use the surface texture, which is null until the
 * surface is available.
 */
package cn.meldetro.app.camera.baselibrary;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import cn.meldetro.activity.R;

import java.util.concurrent.Semaphore;

public class TextureViewPreview extends PreviewImpl {
    public TextureView mTextureView;
    private int mDisplayOrientation;
    /**
     * One permit, so only one holder at a time can pass this semaphore.
     */
    public  Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Inflates the texture_view layout into parent and registers the listener before any surface
     * exists.
     */
    TextureViewPreview(Context context, ViewGroup parent) {
        final View view = View.inflate(context, R.layout.texture_view, parent);
        mTextureView = (TextureView) view.findViewById(R.id.texture_view);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                configureTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                configureTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // A zero size marks the preview as gone; returning true lets the TextureView
                // release the surface texture.
                setSize(0, 0);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }
    @Override
    void  setBufferSize(int width, int height){
     mTextureView.getSurfaceTexture().setDefaultBufferSize(width,height);
    }
    /**
     * Each call wraps the current surface texture in a new Surface, so the caller owns the
     * returned object and must release it.
     */
    @Override
    public Surface getSurface() {
        return new Surface(mTextureView.getSurfaceTexture());
    }


    @Override
    SurfaceTexture getSurfaceTexture(){
        return mTextureView.getSurfaceTexture();
    }
    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    Class getOutputClass() {
        return SurfaceTexture.class;
    }



    @Override
    void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
        configureTransform();
    }

    @Override
    boolean isReady() {
        return mTextureView.getSurfaceTexture() != null;
    }

    /**
     * Orientations 90 and 270 map the view's four corners to rotated positions, 180 rotates about
     * the center, and 0 leaves the identity matrix, which clears any earlier transform. Example
     * for 90 with a 1080x1920 view: the top-left corner (0,0) goes to (0,1920) and the top-right
     * corner (1080,0) goes to (0,0).
     */
    void configureTransform() { // 进行缩放、平移、旋转
        Matrix matrix = new Matrix();
        // Only the positive values 90 and 270 pass this test.
        if (mDisplayOrientation % 180 == 90) {
            final int width = getWidth();
            final int height = getHeight();
            // Rotate the camera preview when the screen is landscape.
            matrix.setPolyToPoly(
                    new float[]{0.f, 0.f, width, 0.f, 0.f, height, width, height}, 0,
                    mDisplayOrientation == 90 ?
                            // Clockwise
                            new float[]{0.f, height, 0.f, 0.f, width, height, width, 0.f} :
                            // Counter-clockwise
                            new float[]{width, 0.f, width, height, 0.f, 0.f, 0.f, height},
                    0, 4);
        } else if (mDisplayOrientation == 180) {
            matrix.postRotate(180, getWidth() / 2, getHeight() / 2);// 在(getWidth() / 2, getHeight() / 2) 不产生位移
        }
        mTextureView.setTransform(matrix);
    }

    /**
     * No separate focus view is provided, so callers get null.
     */
    @Override
    public View getFocusView() {
            return null;
    }
}
