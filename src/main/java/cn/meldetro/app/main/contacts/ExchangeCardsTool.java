/*
 * Wraps card-exchange requests, and every helper reports back through BackListener. sendOutCards
 * goes through doSend, which picks the target number, strips dashes and checks it with
 * verifyPhoneNumber. Only a passing number reaches sendOneWord, where confirming the popup calls
 * doSuccessBack and then handOutCard. The response is forwarded to doHttpBack with the target
 * mobile as the third argument. A failed check reports one of the code constants through
 * doFailBack, and acceptCards and rejectCards forward straight to their requests.
 */
package cn.meldetro.app.main.contacts;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

public class ExchangeCardsTool {

    /**
     * Codes passed to doFailBack to tell a failed check or missing personal info apart from a
     * server reply.
     */
    public static final String DATA_CHECK_FAILED = "01";
    public static final String HTTP_DATA_FAILED = "02";
    public static final String NONO_PERSONAL_INFO = "03";

    public interface BackListener {
        void doSuccessBack();

        void doHttpBack(Object responseInfo, int code, String fail_data);

        void doFailBack(String exception);
    }


    /**
     * Delegates unchanged to doSend, which does the number selection and the check.
     */
    public static void sendOutCards(MCBaseActivity activity, int from, String way, ModCard c, String toMobile, String pictureID, BackListener listener) {
        doSend(activity, from, way, c, toMobile, pictureID, listener);
    }

    /**
     * 弹出确认窗口后发送名片
     *
     * @param way         发送名片的方式
     * @param c           名片详情
     * @param mobile      发送给的手机号码
     * @param pictureID   随名片一起提交的名称参数
     * @param genListener 完成后的监听
     */
    private static void sendOneWord(final MCBaseActivity activity, String way, final ModCard c, final String mobile, final String pictureID, final BackListener genListener) {

        // The code entered in the popup reaches sureOnClick and is forwarded to handOutCard, so no
        // request is sent until the user confirms.
        ExchangePopupWindow exchangePopupWindow = new ExchangePopupWindow(activity);
        exchangePopupWindow.setSureClick(new ExchangePopupWindow.SureClick() {
            @Override
            public void sureOnClick(String code) {

                if (genListener != null) {
                    genListener.doSuccessBack();
                }
                // c.cid can be empty when doSend had to build a blank card.
                activity.mcApp.httpUtil.handOutCard(c.cid, mobile, code, way, pictureID, new SameExecute.HttpBack<RtCardRelation>() {
                    @Override
                    public void onHttpBack(RtCardRelation responseInfo, int code, String fail_data) {
                        if (genListener != null) {
                            // The third argument carries the target mobile, not the server's
                            // fail_data.
                            genListener.doHttpBack(responseInfo, code, mobile);
                        }
                    }
                });
            }
        });
    }

    private static void doSend(final MCBaseActivity activity, int from, String way, ModCard card, String sendMobile, String pictureID, BackListener genListener) {
        ModCard c;
        String mobile;
        // From 1 takes the number from the card: mobile1, else mobile2, else an empty string that
        // then fails verification. Every other value uses sendMobile.
        switch (from) {
            case 1://1 使用名片上的手机号码
                if (!TextUtils.isEmpty(card.mobile1)) {
                    mobile = card.mobile1;
                    c = card;
                } else if (TextUtils.isEmpty(card.mobile1) && !TextUtils.isEmpty(card.mobile2)) {
                    mobile = card.mobile2;
                    c = card;
                } else {
                    mobile = "";
                    c = card;
                }
                break;
            default:
                mobile = sendMobile;
                // A null card is replaced by one with an empty cid so that sendOneWord can read
                // c.cid.
                if (card == null) {
                    card = new ModCard();
                    card.cid = "";
                }
                c = card;
                break;
        }
        // Dashes are removed, so "123-456" becomes "123456", before the number is checked and
        // sent.
        mobile = mobile.replace("-", "");//格式化手机号码
        if (verifyPhoneNumber(activity.mcApp, mobile) == 0) {
            sendOneWord(activity, way, c, mobile, pictureID, genListener);
        } else {
            if (genListener != null) {
                genListener.doFailBack(DATA_CHECK_FAILED);
            }
        }
    }

    /**
     * 接受交换名片
     */
    public static void acceptCards(MCApplication mcApp, ModCardRelation modCardRelation, final BackListener listener) {
        // Without personal info the call fails with NONO_PERSONAL_INFO whatever the other
        // arguments are. A null relation or null listener fails with DATA_CHECK_FAILED, reported
        // only when a listener exists.
        if (InfoUtil.hasInfo(mcApp)) {
            if (modCardRelation == null || listener == null) {
                if (listener != null) {
                    listener.doFailBack(DATA_CHECK_FAILED);
                }
                return;
            }

            // The relation's touid is sent as the card id.
            String cid = modCardRelation.touid;
            mcApp.httpUtil.acceptFriendCard(cid, new SameExecute.HttpBack<RtModCard>() {
                @Override
                public void onHttpBack(RtModCard responseInfo, int code, String fail_data) {
                    listener.doHttpBack(responseInfo, code, fail_data);
                }
            });

        } else {
            if (listener != null) {
                listener.doFailBack(NONO_PERSONAL_INFO);
            }
        }
    }

    /**
     * 拒绝交换名片
     */
    public static void rejectCards(MCApplication mcApp, String relationId, ModCardRelation modCardRelation, final BackListener listener) {
        if (modCardRelation == null) {
            if (listener != null) {
                listener.doFailBack(DATA_CHECK_FAILED);
            }
            return;
        }
        // The int groupid is sent as a string alongside the relation id.
        String groupId = Integer.toString(modCardRelation.groupid);
        mcApp.httpUtil.deleteRelation(relationId, groupId, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase responseInfo, int code, String fail_data) {
                if (listener != null) {
                    listener.doHttpBack(responseInfo, code, fail_data);
                }
            }
        });
    }


    /**
     * 验证手机号码是否可以发送
     *
     * @param mobile 验证的手机号码
     * @return 0 可以发送， 1 号码为空或为自己的手机号码，不能发送
     */
    public static int verifyPhoneNumber(MCApplication mcApp, String mobile) {

        // Characters matched by the pattern are removed before comparison. An empty result or the
        // saved personal mobile returns 1; anything else returns 0.
        mobile = mobile.replaceAll("[[\\s-:punct:]]", "");

        //判定手机不是自己手机号码
        if (TextUtils.isEmpty(mobile) || mobile.equals(XmlHolder.getPersonal().mobile)) {
            return 1;
        }

        return 0;
    }

}
