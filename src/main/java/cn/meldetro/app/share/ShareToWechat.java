/*
 * Builds WeChat share requests for business cards and job postings, and sends them through the
 * WeChat OpenSDK as mini-program cards or plain images. A card share starts in shareToWechat: the
 * server reply supplies key and scene, then the flow either renders the user's own card layout
 * into a bitmap or fetches the card picture into bm. Either way it ends in a send method that
 * compresses a thumbnail, closes the loading dialog and posts the request. The mWeixinApi handle
 * is created lazily by whichever send method runs first and is reused afterwards. Job shares
 * render their own layout and need no server round trip.
 */
package cn.meldetro.app.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.imageLoader.GlideApp;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.RtShare;
import cn.meldetro.ctrl.util.RotateUtil;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.module.util.UsefulUtility;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.jsoup.Jsoup;

/**
 * 分享到微信
 */
public class ShareToWechat {

    /**
     * Host activity, used for the loading dialog, toasts, resources, the app's HTTP helper and the
     * WeChat API context.
     */
    private MCBaseActivity mactivity;
    /**
     * Card being shared; only the four-argument constructor sets it, and every card path reads it.
     */
    private ModCard card;
    private int uid;

    /**
     * Disk-cache file looked up for the current url in getImage or getMyInfoImage.
     */
    public File file;
    private IWXAPI mWeixinApi;
    /**
     * Card image waiting to be shared; shareWXMiniToWeixin consumes it, recycles it and resets it
     * to null.
     */
    Bitmap bm;
    /**
     * Thumbnail bytes from the last mini-program card send.
     */
    byte[] bm1;
    /**
     * key and scene come from the share-registration reply and go into the fallback page URL and
     * the mini-program path, so they must be set before any card send.
     */
    private String key = "";
    private String scene = "";
    /**
     * Image URL chosen by getImage; getMyInfoImage also uses it as its disk-cache key.
     */
    public String url = "";
    /**
     * Picks the branch after the server reply: true renders the own-card layout, false fetches the
     * stored card picture.
     */
    boolean isMyInfo = false;

    private final int MAX_WX_IMAGE = 128;//缩略图压缩上限（KB）

    public ShareToWechat(MCBaseActivity mactivity) {
        this.mactivity = mactivity;
    }

    public ShareToWechat(MCBaseActivity mactivity, ModCard card, int uid, boolean isMyInfo) {
        this.mactivity = mactivity;
        this.card = card;
        this.uid = uid;
        this.isMyInfo = isMyInfo;
    }

    /**
     * Handler without an explicit Looper, so it runs on the thread that built this object.
     * Image-loader callbacks send message 1 here so that the share runs on that thread and not
     * inside the callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//图片加载完毕再分享
                shareWXMiniToWeixin();
            }
        }
    };

    /**
     * 开始分享名片
     */
    public void shareToWechat() {
        // The dialog stays open until a send method or a failure branch in doShareHttpBack closes
        // it.
        mactivity.showLoadingProgressDialog("分享中......");
        // The second argument is passed as the constant 0. The callback may arrive off the UI
        // thread, so doShareHttpBack re-posts to it.
        mactivity.mcApp.httpUtil.addShareCard(card.cid, 0, new SameExecute.HttpBack<RtShare>() {
            @Override
            public void onHttpBack(RtShare jsonObject, int errorCode, String errorInfo) {
                doShareHttpBack(jsonObject);
            }
        });
    }

    /**
     * A null reply means the request failed. A non-zero result means the server cannot share the
     * card yet, and the user is told it is still being recognised. Only result 0 stores key and
     * scene and continues the share.
     */
    private void doShareHttpBack(final RtShare rt) {
        mactivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rt != null) {
                    if (rt.result == 0) {
                        key = rt.key;
                        scene = rt.scene;
                        if (isMyInfo) {
                            shareMyCardToWechat();
                        } else {
                            getImage();
                        }
                    } else {
                        Toast.makeText(mactivity, "名片正在识别中，请稍后分享...", Toast.LENGTH_SHORT).show();
                        mactivity.closeLoadingProgress();
                    }
                } else {
                    Toast.makeText(mactivity, "请求服务器失败", Toast.LENGTH_SHORT).show();
                    mactivity.closeLoadingProgress();
                }
            }
        });
    }

    /*分享自己的名片（视图方式）*/
    private void shareMyCardToWechat() {
        // The layout is inflated without a parent and never attached to a window, so getViewBitmap
        // must measure and lay it out by hand before it can be drawn.
        View view = LayoutInflater.from(mactivity).inflate(R.layout.vx_share_layout, null, false);

        final View viewParent =  view.findViewById(R.id.my_card_share_view);
        TextView vx_share_name_tv = (TextView) view.findViewById(R.id.vx_share_name_tv);
        TextView vx_share_place_tv = (TextView) view.findViewById(R.id.vx_share_place_tv);
        TextView vx_share_duty_tv = (TextView) view.findViewById(R.id.vx_share_duty_tv);
        TextView vx_share_company_tv = (TextView) view.findViewById(R.id.vx_share_company_tv);
        TextView vx_share_industry_tv = (TextView) view.findViewById(R.id.vx_share_industry_tv);
        final CircleImageView headImage = (CircleImageView) view.findViewById(R.id.vx_share_headimage);

        vx_share_name_tv.setText(card.name);
        String addr = card.coaddr;
        // Addresses longer than three characters are cut to their first two plus an ellipsis, so
        // "ABCDE" shows as "AB..." while "ABC" stays whole.
        if (card.coaddr.length() > 3) {
            addr = card.coaddr.substring(0, 2) + "...";
        }
        vx_share_place_tv.setText(addr);
        vx_share_duty_tv.setText(card.duty);
        vx_share_company_tv.setText(card.coname);
        vx_share_industry_tv.setText(card.cowebs);

        if (!TextUtils.isEmpty(card.logopic)) {
            // The name text is set before the image loads, so it shows as the head placeholder.
            // The share fires in onResourceReady, or without the avatar in onLoadFailed.
            headImage.setDrawText(card.name, 24);
            GlideApp.with(mactivity)
                    .asBitmap()
                    .load(card.logopic)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(new BitmapImageViewTarget(headImage) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            headImage.setImageBitmap(bitmap);
                            Bitmap viewBitmap = getViewBitmap(viewParent);
                            shareMyCardToWeixin(viewBitmap);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            shareMyCardToWeixin(getViewBitmap(viewParent));
                        }
                    });
        } else {
            // With no avatar URL the head view shows only the drawn name, and the share is sent at
            // once without waiting for a load.
            headImage.setImageDrawable(null);
            headImage.setDrawText(card.name, 24);
            shareMyCardToWeixin(getViewBitmap(viewParent));
        }
    }

    /**
     * 获取视图截屏bitmap
     */
    private Bitmap getViewBitmap(View layout) {
        // UNSPECIFIED specs with size 0 let the detached view take its natural content size. The
        // view is then placed at the origin, and the drawing cache gives a bitmap of exactly that
        // size.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);
        layout.layout(0, 0, layout.getMeasuredWidth(),
                layout.getMeasuredHeight());
        layout.buildDrawingCache();
        return layout.getDrawingCache();
    }

    /**
     * Sends the rendered own-card image as a mini-program card. The passed bitmap is recycled
     * after compression, so callers must not use it again. A null bitmap falls back to the default
     * resource image. Both thumbnail paths are capped near MAX_WX_IMAGE.
     */
    public void shareMyCardToWeixin(Bitmap bitmap) {
        Bitmap thumbBmp;
        if (mWeixinApi == null) {
            mWeixinApi = WXAPIFactory.createWXAPI(mactivity, mactivity.getString(
                    R.string.party_option_weixin_share_key), true);
            mWeixinApi.registerApp(mactivity.getString(
                    R.string.party_option_weixin_share_key));
        }

        // Web page opened by WeChat clients too old for mini-programs; it carries card id, user id
        // and the server key.
        String url = "http://wx.cards.example/cardshare.php?cid=" + card.cid
                + "&uid=" + String.valueOf(uid) + "&key=" + key;
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url; // 低版本网页地址 兼容低版本
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        miniProgramObj.path = "pages/cardDetail/share?scene=" + scene; // 小程序页面路径，开发者可以填带参数的路径，不可填 scheme

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "您好，这是我的电子名片，望惠存";// 小程序消息title
        if (bitmap != null) {
            thumbBmp = bitmap;
            byte[] bytes = compressImage(thumbBmp, MAX_WX_IMAGE);
            bitmap.recycle();
            msg.thumbData = bytes;
        } else {
            Bitmap thumbBmp1 = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.weixin_default);
            byte[] bytes = compressImage(thumbBmp1, MAX_WX_IMAGE);
            thumbBmp1.recycle();
            msg.thumbData = bytes;
        }
        // The dialog is closed before sendReq, because WeChat takes the foreground once the
        // request is sent.
        mactivity.closeLoadingProgress();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession targets a chat conversation, not the timeline or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWeixinApi.sendReq(req);
    }

    /**
     * 分享小程序
     */
    public void shareWXMiniToWeixin() {
        if (mWeixinApi == null) {
            mWeixinApi = WXAPIFactory.createWXAPI(mactivity, mactivity.getString(
                    R.string.party_option_weixin_share_key), true);
            mWeixinApi.registerApp(mactivity.getString(
                    R.string.party_option_weixin_share_key));
        }

        String url = "http://wx.cards.example/cardshare.php?cid=" + card.cid
                + "&uid=" + String.valueOf(uid) + "&key=" + key;
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url; // 低版本网页地址 兼容低版本
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        miniProgramObj.path = "pages/cardDetail/share?scene=" + scene; // 小程序页面路径，开发者可以填带参数的路径，不可填 scheme

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = card.name + "的电子名片，请惠存";// 小程序消息title

        String description;
        // The description joins the non-empty parts of company and duty, one per line, ahead of a
        // fixed prompt. For example, an empty company and duty "Manager" give "Manager\n点击查看更多信息".
        // When both are empty, only the prompt is left.
        if (TextUtils.isEmpty(card.coname)) {
            if (TextUtils.isEmpty(card.duty)) {
                description = "点击查看更多信息";
            } else {
                description = card.duty + "\n" + "点击查看更多信息";
            }
        } else {
            if (TextUtils.isEmpty(card.duty)) {
                description = card.coname + "\n" + "点击查看更多信息";
            } else {
                description = card.coname + "\n" + card.duty + "\n" + "点击查看更多信息";
            }
        }
        msg.description = description;

        // The card image is padded to a white square first. The 32 KB limit here is tighter than
        // MAX_WX_IMAGE. Both bitmaps are recycled and bm is set to null afterwards.
        if (bm != null) {
            // A 300x500 picture becomes a 500x500 white square with the picture at x=100, so the
            // thumbnail is square before it is compressed.
            Bitmap square = getRoundedBitmap(bm);
            bm.recycle();
            bm = null;
            bm1 = compressImage(square, 32);
            square.recycle();
            msg.thumbData = bm1;
        } else {
            Bitmap thumbBmp1 = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.weixin_default);
            bm1 = compressImage(thumbBmp1, 32);
            thumbBmp1.recycle();
            msg.thumbData = bm1;
        }
        mactivity.closeLoadingProgress();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWeixinApi.sendReq(req);
    }

    /**
     * Shares a whole bitmap as an image message, with no mini-program or link. The thumbnail is
     * one tenth of each side: 1080x1920 gives 108x192. It is PNG-encoded and then recycled, while
     * bmp itself stays with the caller.
     */
    public void shareImageToWeixin(Bitmap bmp) {
        if (mWeixinApi == null) {
            mWeixinApi = WXAPIFactory.createWXAPI(mactivity, mactivity.getString(
                    R.string.party_option_weixin_share_key), true);
            mWeixinApi.registerApp(mactivity.getString(
                    R.string.party_option_weixin_share_key));
        }
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 10, bmp.getHeight() / 10, true);

        msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWeixinApi.sendReq(req);
    }

    /**
     * 分享职位详情到微信小程序
     */
    public void shareJobDetailToWeiXin(ModJob caseBean) {
        // Renders the job layout into a bitmap and passes it on; the overload recycles that bitmap
        // after compressing it.
        Bitmap bitmap = getCaseBitmap(caseBean);
        shareJobDetailToWeiXin(caseBean, bitmap);
    }

    /*制作职位 bitmap*/
    private Bitmap getCaseBitmap(ModJob caseBean) {
        View view = LayoutInflater.from(mactivity).inflate(R.layout.vx_share_case_layout, null, false);
        View vx_share_case_ll = view.findViewById(R.id.vx_share_case_ll);
        TextView vx_share_salary_tv = (TextView) view.findViewById(R.id.vx_share_salary_tv);
        TextView vx_share_p_y_i_tv = (TextView) view.findViewById(R.id.vx_share_p_y_i_tv);
        TextView vx_share_duty_tv = (TextView) view.findViewById(R.id.vx_share_duty_tv);
        TextView vx_share_company_tv = (TextView) view.findViewById(R.id.vx_share_company_tv);
        TextView vx_share_detail_tv = (TextView) view.findViewById(R.id.vx_share_detail_tv);


        //位置 | 经验 | 学历
        String text = "" + caseBean.area + " | " + caseBean.workyear + " | " + caseBean.degree;
        // Empty job info shows the R.string.wu resource; otherwise the info is read as HTML, so
        // tags format the text and are not shown as literal text.
        if (TextUtils.isEmpty(caseBean.caseinfo)) {
            vx_share_duty_tv.setText(R.string.wu);
        } else {
            vx_share_duty_tv.setText(Html.fromHtml(caseBean.caseinfo));
        }
        vx_share_salary_tv.setText(caseBean.casesalary);
        vx_share_p_y_i_tv.setText(text);
        vx_share_company_tv.setText(caseBean.companyname);
        vx_share_detail_tv.setText(caseBean.companyinfo);



        return getViewBitmap(vx_share_case_ll);
    }

    /**
     * Sends a job as a mini-program card. Its fallback URL and page path carry only the job id, so
     * unlike the card sends it does not depend on key or scene. A null bitmap falls back to the
     * default resource image.
     */
    public void shareJobDetailToWeiXin(ModJob caseBean, Bitmap bm) {
        Bitmap thumbBmp;
        if (mWeixinApi == null) {
            mWeixinApi = WXAPIFactory.createWXAPI(mactivity, mactivity.getString(
                    R.string.party_option_weixin_share_key), true);
            mWeixinApi.registerApp(mactivity.getString(
                    R.string.party_option_weixin_share_key));
        }

        String url = "https://m.jobs.example/h5/caseDetail?caseid=" + caseBean.caseid;

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url; // 低版本网页地址 兼容低版本
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        miniProgramObj.path = "pages/position/postDeta?caseid=" + caseBean.caseid; // 小程序页面路径，开发者可以填带参数的路径，不可填 scheme
        // 0 selects the release build of the mini-program; the other values are listed in the
        // trailing note.
        miniProgramObj.miniprogramType = 0; // 正式版:0，测试版:1，体验版:2
        mactivity.closeLoadingProgress();

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = caseBean.casename;// 小程序消息title
        // Jsoup strips the HTML to plain body text, a null caseinfo is treated as empty, and the
        // result is capped by doCheckLenght.
        msg.description = doCheckLenght(Jsoup.parse(caseBean.caseinfo == null ? "" : caseBean.caseinfo).body().text());
        if (bm != null) {
            thumbBmp = bm;
            byte[] bytes = compressImage(thumbBmp, MAX_WX_IMAGE);
            bm.recycle();
            msg.thumbData = bytes;
        } else {
            Bitmap thumbBmp1 = BitmapFactory.decodeResource(mactivity.getResources(), R.drawable.weixin_default);
            byte[] bytes = compressImage(thumbBmp1, MAX_WX_IMAGE);
            thumbBmp1.recycle();
            msg.thumbData = bytes;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWeixinApi.sendReq(req);
    }

    //描述超过200时截断
    private String doCheckLenght(String text) {
        // Both the measure and the cut come from TextUtil, so the 200 limit is in TextUtil's
        // units; texts at or under the limit come back unchanged.
        int i = TextUtil.getTextSize(text);
        if (i > 200) {
            text = TextUtil.subString(text, 200);
        }
        return text;
    }

    /**
     * Encodes as lossless PNG, so the quality of 100 has no effect on size. A null bitmap gives an
     * empty array. The stream is closed only after its bytes are copied out.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bmp != null) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        if (needRecycle && bmp != null) {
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

    private String buildTransaction(final String type) {
        // Prefixes the current millisecond time with the type, such as "webpage" followed by that
        // time. This keeps request ids distinct, and a null type yields the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Tries JPEG quality 80 first, then lowers it by 10 while the result is at least imageLength
     * KB. The last quality tried is 10. Sizes are floored to whole KB, so with a limit of 32,
     * 32767 bytes passes and 32768 does not.
     */
    public static byte[] compressImage(Bitmap image, int imageLength) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法，质量为80，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        //将图片压缩到只有imageLength这么点大小
        int options = 80;
        byte[] bytes = baos.toByteArray();
        while (baos.toByteArray().length / 1024 >= imageLength && options > 10) {    //循环判断压缩后图片是否仍不小于imageLength,是则继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            options -= 10;//图片质量每次减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩后的图片保存到baos中
            bytes = baos.toByteArray();
        }

        // If quality 10 is still too big, the JPEG is decoded again at half width and height and
        // the whole search repeats. For example, 800x800 becomes 400x400, and this continues until
        // the bytes fit.
        if (baos.toByteArray().length / 1024 >= imageLength) {
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = true;
            options2.inJustDecodeBounds = false;   //再读入bitmap
            options2.inSampleSize = 2;   //宽高各缩小一半
            bytes = compressImage(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options2), imageLength);
        }
        return bytes;
    }

    /**
     * Reports whether the WeChat app package is installed; a lookup that throws
     * NameNotFoundException returns false.
     */
    public static boolean checkWXIsInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    //生成白底正方形bitmap
    public Bitmap getRoundedBitmap(Bitmap bitmap) {
        int d1;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            d1 = bitmap.getWidth();
        } else {
            d1 = bitmap.getHeight();
        }
        Bitmap roundBitmap = Bitmap.createBitmap(d1, d1, Bitmap.Config.ARGB_8888);// 创建一个bitmap
        Canvas canvas = new Canvas(roundBitmap);// new一个Canvas，在roundBitmap上画图
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        if (bitmap.getWidth() > bitmap.getHeight()) {
            canvas.drawBitmap(bitmap, 0, 0, paint);// 设置一个白色的背景，把原bitmap画到背景上
        } else {
            canvas.drawBitmap(bitmap, (bitmap.getHeight() - bitmap.getWidth()) / 2, 0, paint);// 设置一个白色的背景，把原bitmap画到背景上
        }
        return roundBitmap;// 返回已经绘画好的roundBitmap
    }


    /*下面是分享名片*/
    /**
     * 获取名片图片后分享
     */
    public void getImage() {
        // Picks the image source. Status 2 takes a URL from sub_getShareQUrl. Otherwise a local
        // file named after the card id is used as a file:/ URL when it exists, and sub_getShareUrl
        // is the last choice.
        if (card.picstatus == 2) {
            url = CacheCardDetailApi.sub_getShareQUrl(mactivity.mcApp, card, uid);
        } else {
            if (new File(AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + card.cid + "_a").exists()) {//本地名片图片
                url = "file:/" + AppSettingStore.MELDETRO_SDCARD_PATH + "pic" + File.separator + card.cid + "_a";
            } else {
                url = CacheCardDetailApi.sub_getShareUrl(mactivity.mcApp, card, uid);
            }
        }

        // The image loader's disk cache maps the URL to a file path; exists() tells whether the
        // image is already on disk.
        file = ImageLoader.getInstance().getDiskCache().get(url);// 从磁盘上取文件
        if (file.exists()) {// 这里表示图片文件是从缓存文件中取的图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 halves the memory of the decoded bitmap; the image is compressed to JPEG
            // later anyway, so alpha is not needed.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap localBitmap2 = BitmapFactory.decodeFile(file.toString(), opts);
            if (url.contains("file:/")) {
                // Local pictures taller than wide are turned by -90 degrees to landscape. Fetched
                // ones use the angle that RotateUtil gives for the card.
                if (localBitmap2 != null && localBitmap2.getWidth() < localBitmap2.getHeight()) {
                    bm = UsefulUtility.rotateBitmapByDegree(localBitmap2, -90);
                } else {
                    bm = localBitmap2;
                }
            } else if (localBitmap2 != null) {
                bm = UsefulUtility.rotateBitmapByDegree(localBitmap2, RotateUtil.getInstance().getRotateDegree(card, 0));// 根据自动识别的角度处理图片
            }
            shareWXMiniToWeixin();
        } else {//缓存中没有，需加载图片
            // With no card picture the share goes on at once, and shareWXMiniToWeixin uses the
            // default thumbnail because bm is null.
            if (!TextUtils.isEmpty(card.pic)) {
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The callback only stores the rotated bitmap and posts message 1; the
                        // handler does the share.
                        bm = UsefulUtility.rotateBitmapByDegree(loadedImage, RotateUtil.getInstance().getRotateDegree(card, 0));// 根据自动识别的角度处理图片
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
            } else {//没有图片
                shareWXMiniToWeixin();
            }
        }
    }

    /**
     * 获取自己的头像后分享
     */
    public void getMyInfoImage() {

        /*获取头像地址*/
        String logopic = card.logopic;


        /*获取硬盘图片*/
        file = ImageLoader.getInstance().getDiskCache().get(url);// 从磁盘上取文件
        // Looks up the disk cache by the url field, while a network load below uses logopic. The
        // decoded avatar is used without rotation.
        if (file.exists()) {// 这里表示图片文件是从缓存文件中取的图片
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap localBitmap2 = BitmapFactory.decodeFile(file.toString(), opts);
            if (localBitmap2 != null) {
                bm = localBitmap2;
            }
            shareWXMiniToWeixin();
        } else {//缓存中没有，需加载图片
            if (!TextUtils.isEmpty(logopic)) {
                ImageLoader.getInstance().loadImage(logopic, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        bm = loadedImage;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
            } else {//没有图片
                shareWXMiniToWeixin();
            }
        }
    }
}
