/*
 * Forwards HttpUtil update notices to a FragmentJobAttention, calling setBackUpStatus on the UI
 * thread of the fragment's activity.
 */
package cn.meldetro.app.elite.util;

import cn.meldetro.app.elite.FragmentJobAttention;
import cn.meldetro.ctrl.http.HttpUtil;

/**
 * 差为数据源更新监听器
 */
public class ListenerUpdateNotice implements HttpUtil.UpdateNotice {
    private FragmentJobAttention fragment;

    public ListenerUpdateNotice(FragmentJobAttention fragment){
        this.fragment = fragment;
    }

    @Override
    public void onUpdateNotice(final String type, final String mess) {
        // Notices without a type, or ones that arrive while the fragment has no activity, are
        // dropped.
        if(type == null || fragment == null || fragment.getActivity() == null){return;}

        fragment.getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        fragment.setBackUpStatus(type,mess);
                    }
                }
        );
    }
}
