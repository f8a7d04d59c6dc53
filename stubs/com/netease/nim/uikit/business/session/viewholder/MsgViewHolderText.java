// Stand-in for the NetEase UI kit (written from this app's calls): a message shown by its text.
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import cn.meldetro.activity.R;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView textView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_kit_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        textView = view.findViewById(R.id.nim_kit_message_text);
    }

    @Override
    protected void bindContentView() {
        // Shows the content as plain text in this stub; the UI kit's text holder also turns emoji
        // codes in the text into images.
        textView.setText(TextUtils.isEmpty(message.getContent()) ? context.getString(R.string.nim_kit_unsupported_message) : message.getContent());
    }
}
