// Stand-in for the NetEase UI kit (written from this app's calls): shows an account's avatar, or a default head.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import cn.meldetro.activity.R;

public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        String avatar = userInfo != null ? userInfo.getAvatar() : null;
        if (TextUtils.isEmpty(avatar)) {
            setImageResource(R.drawable.nim_kit_avatar_default);
        } else {
            Glide.with(getContext()).load(avatar).placeholder(R.drawable.nim_kit_avatar_default).into(this);
        }
    }
}
