/*
 * Callback with one selection method per colour button; four receive the button's ImageView, while
 * the gray one receives a TextView.
 */
package cn.meldetro.app.label.presenter;

import android.widget.ImageView;
import android.widget.TextView;

public interface ColorListener {

    void selectRedBtn(ImageView redImageView);

    void selectOrangeBtn(ImageView orangeBtn);

    void selectPurpleBtn(ImageView purpleBtn);

    void selectGreenBtn(ImageView greenBtn);

    void selectGrayBtn(TextView grayBtn);
}
