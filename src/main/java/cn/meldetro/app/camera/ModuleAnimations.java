/*
 * Drives the camera screen's button images and animations for three moments: picture taken,
 * retake, and upload. Each public method is one isTake/isRetake pair fed to the same three
 * helpers, in the same order. The views are looked up once in the constructor, so the activity's
 * layout must already contain these ids. The bottom bar starts invisible and is animated in when a
 * picture is taken.
 */
package cn.meldetro.app.camera;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;

/**
 * 相机界面的动画部分
 */
public class ModuleAnimations {

  private MCBaseActivity activity;
  private ImageButton take_ib;
  private Button close_btn;
  private ImageView showimage_iv;
  /**
   * When true, the confirm button shows an OK image instead of a next image.
   */
  private boolean isOnlyOne;

  private FrameLayout bkin_fl;
  private RelativeLayout bkdown_rl;

  /**
   * @param isOnlyOne
   *          是否只需照一张图，不需要显示拍照结果 true：是
   */
  public ModuleAnimations(MCBaseActivity activity, boolean isOnlyOne) {
    this.activity = activity;
    this.isOnlyOne = isOnlyOne;
    showimage_iv = (ImageView) activity.findViewById(R.id.camera_showimage_iv);

    bkdown_rl = (RelativeLayout) activity.findViewById(R.id.camera_bkdown_rl);

    bkin_fl = (FrameLayout) activity.findViewById(R.id.camera_bkin_fl);

    close_btn = (Button) activity.findViewById(R.id.camera_close_btn);
    take_ib = (ImageButton) activity.findViewById(R.id.camera_take_ib);

    // Hidden until the first picture is taken.
    bkdown_rl.setVisibility(View.INVISIBLE);

  }

  /** 拍照并上传 */
  public void onUpload() {
    // Upload (false, false): shutter image and close button return, the bar slides out left, and
    // the preview plays the shrink animation.
    boolean isTake = false;
    boolean isRetake = false;
    buttonShowHide(isTake);
    bottomAnim(isTake, isRetake);
    flyOutAnim(isTake, isRetake);

  }

  /** 成功拍照 */
  public void onTakePicEnd() {
    boolean isTake = true;
    boolean isRetake = false;
    buttonShowHide(isTake);
    bottomAnim(isTake, isRetake);
    flyOutAnim(isTake, isRetake);
  }

  /** 重新拍照 */
  public void onRetake() {
    // Retake (false, true): the bar slides out to the right instead, and the preview is hidden at
    // once with no animation.
    boolean isTake = false;
    boolean isRetake = true;
    buttonShowHide(isTake);
    bottomAnim(isTake, isRetake);
    flyOutAnim(isTake, isRetake);
  }

  /** 拍照闪屏 */
  public void flashPicture() {
    // 闪屏动画
    final View flashView = new View(activity);
    flashView.setBackgroundColor(Color.WHITE);
    // A full-size white overlay is added for the flash and removed again when the animation ends.
    bkin_fl.addView(flashView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    Animation animFlash = AnimationUtils.loadAnimation(activity, R.anim.camera_flash);
    new AnimBuilder(true).add(flashView, animFlash).setAnimEnd(new AnimBuilder.AnimEnd() {
      @Override
      public void onAnimEnd(boolean isShow) {
        flashView.setVisibility(View.INVISIBLE);
        bkin_fl.removeView(flashView);
      }
    }).play();
  }

  /** 按钮显示隐藏 */
  private void buttonShowHide(boolean isTake) {
    if (isTake) {
      int id = R.drawable.camera_next_button;
      if (isOnlyOne) {
        id = R.drawable.camera_ok_button;
      }
      take_ib.setImageResource(id);
      // Close is hidden while a taken picture waits for confirmation.
      close_btn.setVisibility(View.INVISIBLE);
    } else {
      take_ib.setImageResource(R.drawable.camera_take_button);
      close_btn.setVisibility(View.VISIBLE);
    }
  }

  /** bottom下边栏动画 */
  private void bottomAnim(boolean isTake, boolean isRetake) {
    // Retake exits to the right and upload exits to the left; the entry animation is the same in
    // both cases.
    int moveout = isRetake ? R.anim.move_to_right : R.anim.move_to_left;
    Animation animDownShow = AnimationUtils.loadAnimation(activity, R.anim.move_from_right);
    Animation animDownHide = AnimationUtils.loadAnimation(activity, moveout);
    // Both the show and the hide animation are given, with isTake passed to the builder, and the
    // duration is fixed at 240 ms.
    new AnimBuilder(isTake).add(bkdown_rl, animDownShow, animDownHide).setDuration(240)
        .play();
  }

  /** 飞行动画 */
  private void flyOutAnim(boolean isTake, boolean isRetake) {
    if (isTake) {
      showimage_iv.setVisibility(View.VISIBLE);
    } else {
      // When a picture was taken, the preview is only made visible; the shrink animation plays
      // only for upload.
      if (isRetake == false) {
        // 縮小動畫
        Animation animImageFly = AnimationUtils.loadAnimation(activity,
            R.anim.camera_card_image_fly);
        new AnimBuilder(false).add(showimage_iv, animImageFly).play();
      } else {
        // 直接关闭显示
        showimage_iv.setVisibility(View.INVISIBLE);
      }
    }
  }

}
