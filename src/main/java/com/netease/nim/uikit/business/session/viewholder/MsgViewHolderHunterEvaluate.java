/*
 * Shows a request to evaluate a hunter: the comment text from the attachment's `EvaluateInfo` and
 * a button that sends a local `GO_EVALUATE_HUNTER` broadcast. Unlike the duty card, the click
 * listener is attached anew on each bind. The listener captures the holder, so it reads
 * `evaluateInfo` at click time. The item is flagged both as a resume item and as an evaluate item.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.mkmode.EvaluateInfo;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.BroadcastUtil;

public class MsgViewHolderHunterEvaluate extends MsgViewHolderBase {
    private TextView mEvaluateTV;
    private TextView mGoEvaluatTV;
    private EvaluateInfo evaluateInfo;

    public MsgViewHolderHunterEvaluate(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_evaluate_layout;
    }

    @Override
    protected void inflateContentView() {
        mEvaluateTV = view.findViewById(R.id.msg_evaluate_tv);
        mGoEvaluatTV = view.findViewById(R.id.go_evaluate_tv);
    }

    @Override
    protected void bindContentView() {
        evaluateInfo = EvaluateInfo.getEvaluateInfoFromMessage(message.getAttachment());
        mEvaluateTV.setText(evaluateInfo.comment);
        mGoEvaluatTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The value stored under "caseid" is the info's `accountid`, or "" when no info is
                // bound.
                b.putString("caseid",evaluateInfo==null?"":evaluateInfo.accountid);
                BroadcastUtil.sendLocalBroadcast(context,"GO_EVALUATE_HUNTER",b);
            }
        });
    }

    /**
     * Both flags are true, so the base holder treats this item as a resume item and as an evaluate
     * item.
     */
    @Override
    protected boolean isResumeItem() {
        return true;
    }

    @Override
    protected boolean isEvaluateItem() {
        return true;
    }
}
