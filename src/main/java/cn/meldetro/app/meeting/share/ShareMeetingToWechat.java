/*
 * Shares a meeting to WeChat through the open SDK, and separately shares a business card as a
 * mini-program or a plain image. The meeting share runs in a fixed order. A public entry passes
 * the scene (0 for a chat, 1 for Moments) to the background loader, and its success or failure
 * stores the bitmap in mMeetingLogo and posts a message to the Handler. The Handler requests the
 * meeting's share link, and the reply is handled on the UI thread, where the webpage message gets
 * a square thumbnail under 32 KB. Whichever share method runs first creates and registers the
 * IWXAPI instance, and later calls reuse it.
 */
package cn.meldetro.app.meeting.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.app.meeting.nimui.models.RtShareMeeting;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/*
@功能介绍-分享会议至微信

@ 几个接口的调用情况
1，shareToWechat：
    只被自己的shareToWxFriend、shareToWxMoments调用；
2，doHttpBack：
    只被自己的shareToWechat调用；
3，shareMeetingToWeixin：
    只被自己的doHttpBack调用
* */

public class ShareMeetingToWechat {

    private MCBaseActivity mactivity;
    /**
     * Meeting whose id, title, date, address and background URL feed the meeting share.
     */
    private RtMeeting.Meeting mRtShareMeetingJSON;

    /**
     * Written by the loader callbacks and left null after a failed load; shareMeetingToWeixin
     * consumes it and resets it to null, so each share loads the background again.
     */
    private Bitmap mMeetingLogo;                                                                //会议背景图
    private IWXAPI mWeixinApi;                                                                  //分享图到微信的api


    /**
     * card, uid, key and scene are read only by shareWXMiniToWeixin; the String scene goes into
     * the mini-program page path and is shadowed by the int scene parameters of the meeting
     * methods.
     */
    private ModCard card;
    private int uid;
    private String key="";
    private String scene="";

    public File file;
    public String url="";
    /**
     * Optional card image for the mini-program thumbnail; when it is null the default drawable is
     * used instead.
     */
    Bitmap bm;
    byte[] bm1;
    Bitmap bitmap;
    public ShareMeetingToWechat(MCBaseActivity activity, RtMeeting.Meeting mRtShareMeetingJSON, int userId) {
        this.mactivity = activity;
        this.mRtShareMeetingJSON = mRtShareMeetingJSON;
        this.uid=userId;
    }

    public void shareToWxFriend() {                                                             //分享给微信好友
        fillMeetingLogoAndSendReq(0);
    }

    public void shareToWxMoments() {                                                            //分享给朋友圈
        fillMeetingLogoAndSendReq(1);
    }

    /**
     * Bound to the Looper of the thread that constructs this object; only what == 1 starts a
     * share, with the scene carried in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                shareToWechat(msg.arg1);
            }
        }
    };

    /**
     * Shows the activity's progress indicator before the request; doHttpBack dismisses it whatever
     * the outcome.
     */
    private void shareToWechat(final int scene) {
        mactivity.mumShow("", "", null);

        mactivity.mcApp.httpUtil.addShareMeeting(mRtShareMeetingJSON.meetid, "getweb", new SameExecute.HttpBack<RtShareMeeting>() {
            @Override
            public void onHttpBack(RtShareMeeting rt, int httpStatus, String exception) {
            doHttpBack(rt,scene);
            }
        });
    }

    /*
分享名片转成微信小程序(与图片一起分享)
* */

    public void shareWXMiniToWeixin() {

        // Created and registered once with the app key from resources; later share calls reuse the
        // same instance.
        if(mWeixinApi == null){
            mWeixinApi = WXAPIFactory.createWXAPI(mactivity, mactivity.getString(R.string.party_option_weixin_share_key), true);
            mWeixinApi.registerApp(mactivity.getString(R.string.party_option_weixin_share_key));
        }

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        String gotoWechatUrl = "http://wx.cardshare.example/cardshare.php?cid="+ card.cid+"&uid="+String.valueOf(uid)+"&key="+key;
        miniProgram.webpageUrl = gotoWechatUrl;  // 兼容低版本的网页链接
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        // Here scene is the String field, not a scene number.
        miniProgram.path = "pages/cardDetail/share?scene="+scene;            // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = card.name + "的电子名片，请惠存";                    // 小程序消息title
        // Builds the description from company and duty and skips whichever is empty: company "A"
        // with no duty gives "A", a newline, then the prompt line.
        String information;
        if(TextUtils.isEmpty(card.coname)){
            if(TextUtils.isEmpty(card.duty)){
                information = "点击查看更多信息";
            }else{
                information = card.duty+
                        "\n点击查看更多信息";
            }
        }else{
            if(TextUtils.isEmpty(card.duty)){
                information = card.coname+
                        "\n点击查看更多信息";
            }else{
                information = card.coname+
                        "\n"+card.duty+
                        "\n点击查看更多信息";
            }
        }
        msg.description = information;
        // The card image is squared on white and compressed below 32 KB, and the squared copy is
        // recycled once its bytes are taken.
        if(bm!=null){
            bm = getRoundedBitmap(bm);
            bm1 = compressImage(bm,32);//压缩图片
            bm.recycle();
        }else{//默认图标
            Bitmap temp = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.weixin_default);
            bm1 = compressImage(temp,32);
            temp.recycle();
        }
        msg.thumbData = bm1; // 小程序消息封面图片

        mactivity.mumDismiss();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Always sent to a single chat, unlike the meeting share, which takes the scene as a
        // parameter.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWeixinApi.sendReq(req);
    }

    /*
    分享图片到微信
    * */

    public void shareImageToWeixin(Bitmap bitmap) {

        if(mWeixinApi == null){
            mWeixinApi = WXAPIFactory.createWXAPI(mactivity, mactivity.getString(R.string.party_option_weixin_share_key), true);
            mWeixinApi.registerApp(mactivity.getString(R.string.party_option_weixin_share_key));
        }
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        // Thumbnail is one tenth of each side, so 1080x1920 becomes 108x192; a side under 10
        // pixels scales to 0, which createScaledBitmap rejects.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, true);
        // true lets bmpToByteArray recycle the scaled copy; the full-size bitmap stays with the
        // caller.
        byte [] imageByte = bmpToByteArray(thumbBmp,true);
        msg.thumbData = imageByte;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWeixinApi.sendReq(req);

    }

    /**
     * Encodes as PNG, which is lossless, so the quality 100 has no effect; a null bitmap yields an
     * empty array.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if(null!=bmp){
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        if (needRecycle && null!=bmp) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Appends the current millisecond count to the type, for example "img" followed by the millis,
     * so each request gets a distinct string; a null type leaves only the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 压缩图片，直到小于size kb
     */
    public static byte[] compressImage(Bitmap image, int size)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);    //质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        int options = 80;
        byte[] temp = baos.toByteArray();

        // Size is measured in whole kilobytes by integer division, so with size 32 a 32767-byte
        // result (31 KB) ends the loop. Quality falls 80, 70 and so on down to 10, at most seven
        // extra passes.
        while ((baos.toByteArray().length/1024) >= size && options > 10)
        {                                                                                       //循环判断如果压缩后图片是否大于size kb,大于继续压缩
            baos.reset();                                                                       //重置baos即清空baos
            options -= 10;                                                           //每次都减少10       (可调整减少的比例,使压缩更加精确,但也会增加压缩的耗时)
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);                          //这里压缩options%，把压缩后的数据存放到baos中
            temp = baos.toByteArray();
        }

        // If quality 10 is still too large, the last JPEG is decoded with inSampleSize 2, halving
        // width and height. The smaller bitmap is then compressed again from quality 80 by
        // recursion until it fits.
        if ((baos.toByteArray().length/1024) >= size)
        {
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());           //把压缩后的数据baos存放到ByteArrayInputStream中
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            newOpts.inJustDecodeBounds = false;
            newOpts.inSampleSize = 2;
            Bitmap tempBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
            temp = compressImage(tempBitmap, size);
        }
        return temp;
    }

    /*
    * 检查微信是否已安装
    * */

    public static boolean checkWXIsInstalled(Context context){
        PackageInfo packageInfo = null;
        try {
            // Looks up WeChat's package; a NameNotFoundException leaves packageInfo null, so the
            // method returns false.
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * rt must carry data whose content is the page URL; doHttpBack calls this only when rt.result
     * is 0.
     */
    public void shareMeetingToWeixin(RtShareMeeting rt, int scene){
        if (mWeixinApi == null){
            mWeixinApi = WXAPIFactory.createWXAPI(mactivity, mactivity.getString(R.string.party_option_weixin_share_key), true);
            mWeixinApi.registerApp(mactivity.getString(R.string.party_option_weixin_share_key));

        }
        WXWebpageObject meetingH5 = new WXWebpageObject();
        meetingH5.webpageUrl = rt.data.content;

        WXMediaMessage msg = new WXMediaMessage(meetingH5);

        msg.title = mRtShareMeetingJSON.meettitle;      //分享的标题
        // Two-line description: time first, then place, both taken from the meeting.
        msg.description = String.format("时间：%s\n地点：%s", mRtShareMeetingJSON.meetdate, mRtShareMeetingJSON.meetaddress);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Passed straight to the SDK, where 0 is a chat session and 1 is the Moments timeline, as
        // chosen by the public entry points.
        req.scene = scene;

        byte[] thumb = null;                                                                     //背景图
        if (mMeetingLogo != null) {
            // Reassigns the field to the squared copy, so the recycle below frees that copy and
            // nulling the field forces the next share to reload the background.
            mMeetingLogo = getRoundedBitmap(mMeetingLogo);                                      //将图片绘制到白底正方形上
            thumb = compressImage(mMeetingLogo, 32);           //压缩图片
            mMeetingLogo.recycle();
            mMeetingLogo = null;
        } else {
            Bitmap temp = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.weixin_default);
            thumb = compressImage(temp, 32);
            temp.recycle();
        }
        msg.thumbData = thumb;                                                                  //设置分享的图片

        mWeixinApi.sendReq(req);
    }

    /**
     * Pads rather than rounds: the image is drawn on a white square whose side is its longer side,
     * centred along the shorter one. A 200x100 image gives a 200x200 square with the image at y
     * 50, a 100x200 image lands at x 50, and a square image fills it exactly. A new bitmap is
     * returned and the input is not recycled.
     */
    public Bitmap getRoundedBitmap(Bitmap bitmap){
        int len = 0;
        if(bitmap.getWidth() > bitmap.getHeight()) {
            len = bitmap.getWidth();
        }else{
            len = bitmap.getHeight();
        }
        Bitmap bgBitmap = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bgBitmap);
        mCanvas.drawColor(Color.WHITE);

        Paint mPaint = new Paint();
        if(bitmap.getWidth() > bitmap.getHeight()){
            int place = (bitmap.getWidth() - bitmap.getHeight()) / 2;
            mCanvas.drawBitmap(bitmap, 0, place, mPaint);
        }else {
            int place = (bitmap.getHeight() - bitmap.getWidth()) / 2;
            mCanvas.drawBitmap(bitmap, place, 0, mPaint);
        }
        return bgBitmap;
    }

    /**
     * Loads the meeting background asynchronously. Success and failure post the same message, so
     * the share goes ahead with or without the image; a cancelled load posts nothing and the share
     * stops there.
     */
    private void fillMeetingLogoAndSendReq( final int scene) {
        ImageLoader.getInstance().loadImage(mRtShareMeetingJSON.meetbackgroundurl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mMeetingLogo = loadedImage;
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = scene;
                handler.sendMessage(message);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                mMeetingLogo = null;
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = scene;
                handler.sendMessage(message);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }
        });
    }

    private void doHttpBack(final RtShareMeeting rt, final int scene) {
        // Runs the rest on the UI thread, so the Toast and the send happen there whichever thread
        // delivers the HTTP callback; the progress indicator is dismissed on both branches.
        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rt!=null && rt.result == 0){
                    shareMeetingToWeixin(rt, scene);
                }else{
                    Toast.makeText(mactivity,"请求服务器失败", Toast.LENGTH_SHORT).show();
                }
                mactivity.mumDismiss();
            }
        });
    }
}
