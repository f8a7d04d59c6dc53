/*
 * Static helpers shared by the card detail screens. Most of the code works out which image
 * locations to show for a card. getCardDetailPhoto gives the front and back photo, taking a local
 * file under the app's pic directory ahead of a remote URL. The attachment helpers add attachment
 * images, and getCardDetailLogo joins the two. Boolean flags in the oldcardinfo preferences mark
 * cached big photos as stale, and cleanOldCardBigPhoto evicts those from the image loader's memory
 * and disk caches. Several helpers cast the Context to MCBaseActivity, so they must be given one.
 */
package cn.meldetro.app.carddetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardattachment.AttachmentDetailUtility;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.app.weibosearch.ActivityWeiboPair;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.weibo.WeiboUtil;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CardDetailUtility {

    public static void showCopyDialog(final MCBaseActivity activity, final CharSequence text) {
        // The title is null, and the message is the localized copy label followed directly by the
        // text.
        activity.showDialog(null, activity.getString(R.string.copy) + text, R.string.cancel, R.string.copy_content, new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                ClipboardManager cmb = (ClipboardManager) activity.
                        getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns true at once when Weibo is already bound. Otherwise it shows the bind prompt and
     * returns false, so the caller should not go on. The refresh runnable is handed to bindWeibo
     * and is not run here.
     */
    public static boolean checkLoginElseShowDlg(final ActivityCardDetail activity, final Runnable refresh) {
        if (activity.mcApp.weiboMain.getBindState() == WeiboUtil.WeiboBindState.BINDED) {
            return true;
        }
        activity.showDialog(null, R.string.is_bind_sina_weibo, R.string.cancel, R.string.bind_sina_weibo, new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                activity.mcApp.weiboMain.bindWeibo(activity, refresh);
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        return false;
    }

    public static void jumpWeiboPaired(ActivityCardDetail activity) {
        ModCard card = activity.getCard();
        Intent intent = new Intent(activity, ActivityWeiboPair.class);
        // Passes the card's cid, name and _namepy under the pair activity's own extra keys.
        intent.putExtra(ActivityWeiboPair.CID, card.cid);
        intent.putExtra(ActivityWeiboPair.NAME, card.name);
        intent.putExtra(ActivityWeiboPair.NAMEPY, card._namepy);
        activity.startActivity(intent);
    }

    public static List<String> getCardDetailLogo(Context cxt, ModCard card, boolean isShareCard) {
        MCBaseActivity _mc = (MCBaseActivity) cxt;
        MCApplication mcApp = _mc.mcApp;

        // 获取名片照和logo照
        List<String> urlPics = CardDetailUtility.getCardDetailPhoto(cxt, card, isShareCard);

        // 状态4为无效名片
        boolean currentCardIsInvalid = mcApp.uidata.getCardDetailState(card) == 4;
        // An invalid card, state 4, gets only the two photo entries and no attachments.
        if (currentCardIsInvalid) {
            return urlPics;
        }

        // 获取附件图片
        List<String> listAtt = getCardAttachmentPicUrls(cxt, card);
        for (String tempAtt : listAtt) {
            urlPics.add(tempAtt);
        }

        return urlPics;
    }

    public static List<String> getCardAttachmentPicUrls(Context cxt, ModCard card) {
        MCBaseActivity _mc = (MCBaseActivity) cxt;
        MCApplication ma = _mc.mcApp;

        List<String> listUrl = new ArrayList<String>();
        // 状态4为无效名片
        boolean currentCardIsInvalid = _mc.mcApp.uidata.getCardDetailState(card) == 4;
        if (currentCardIsInvalid) {
            return listUrl;
        }

        List<ModCardAttachment> listAtt = AttachmentDetailUtility.getAttachments(cxt, card);
        for (ModCardAttachment item : listAtt) {

            String url = null;

            // An attachment without a pic URL is shown only from its locally stored file. If that
            // file is missing the attachment is left out, so the result can be shorter than the
            // attachment list.
            if (TextUtils.isEmpty(item.pic)) {
                //兼容IOS本地没有上传图片的情况
                File file = UploadPictureTool.getAttachmentFile(ma, item.aid, false, false);
                if (file != null && file.exists()) {
                    url = file.getAbsolutePath();
                    listUrl.add(url);
                    continue;
                } else {
                    continue;
                }
            }

            /**
             * 兼容IOS裁剪图片问题，处理后，为了不影响原版的功能，所以添加了一列字段piccut
             * */
            if (item.picstatus == 2 && !TextUtils.isEmpty(item.piccut)) {
                url = item.piccut;
                listUrl.add(url);
                continue;
            }

            url = item.pic;
            listUrl.add(url);
        }

        return listUrl;
    }

    /**
     * Uses the same inclusion rule as getCardAttachmentPicUrls, so for a card not in state 4, item
     * i here belongs to URL i there. This method does not check the card state itself.
     */
    public static List<ModCardAttachment> getCardAttachmentHasPic(Context cxt, ModCard card) {
        MCApplication ma = ((MCBaseActivity) cxt).mcApp;
        List<ModCardAttachment> result = new ArrayList<ModCardAttachment>();

        List<ModCardAttachment> listAtt = AttachmentDetailUtility.getAttachments(cxt, card);
        for (ModCardAttachment item : listAtt) {
            if (TextUtils.isEmpty(item.pic)) {
                //兼容IOS本地没有上传图片的情况
                File file = UploadPictureTool.getAttachmentFile(ma, item.aid, false, false);
                if (file != null && file.exists()) {
                    result.add(item);
                }
                continue;
            }

            result.add(item);
        }

        return result;
    }

    public static List<String> getCardDetailPhoto(Context cxt, ModCard card, boolean isShareCard) {
        // Always returns two entries, front at 0 and back at 1, with an empty string where no
        // image is found.
        List<String> listPhotoUrl = new ArrayList<String>();
        MCApplication ma = ((MCBaseActivity) cxt).mcApp;

        String urlW;
        // 获取正面的名片照
        if (card.picstatus == 2 && card._frontStatus == 0) {
            // 照片是不规则剪切了的,取Q图URL
            urlW = CacheCardDetailApi.sub_getQUrl(ma, card);
        } else if ((card.picstatus == 9 || card.picstatus == 1) && card._frontStatus == 0) {
            // 获取高清URL
            urlW = CacheCardDetailApi.sub_getUrl(ma, card);
        } else if (isShareCard) {
            // For a shared card, the front file name is local_uuid from the myinfo preferences
            // plus _p. The card's pic serves only as the remote fallback.
            SharedPreferences myInfo = ma.getSharedPreferences("myinfo", 0);
            String pName = myInfo.getString("local_uuid", "")
                    + "_p";
            File fcard2 = new File(AppSettingStore.MELDETRO_SDCARD_PATH
                    + "pic" + File.separator + pName);
            if (fcard2.exists()) {
                urlW = AppSettingStore.MELDETRO_SDCARD_PATH + "pic"
                        + File.separator + pName;
            } else if (!TextUtils.isEmpty(card.pic)) {
                urlW = CacheCardDetailApi.sub_getUrl(ma, card);
            } else {
                urlW = "";
            }
        } else if (!TextUtils.isEmpty(card.pic)) {
            // 有名片照
            String pName = card.cid + "_a";
            File fcard2 = new File(AppSettingStore.MELDETRO_SDCARD_PATH
                    + "pic" + File.separator + pName);
            if (fcard2.exists()) {
                urlW = AppSettingStore.MELDETRO_SDCARD_PATH + "pic"
                        + File.separator + pName;
            } else if (!TextUtils.isEmpty(card.pic)) {
                urlW = CacheCardDetailApi.sub_getUrl(ma, card);
            } else {
                urlW = "";
            }
        } else {
            urlW = "";
        }
        listPhotoUrl.add(urlW);

        String urlB = "";
        // When delpicb is 1, the back entry stays an empty string.
        if (card.delpicb != 1) {
            if (card.picbstatus == 2 && card._backStatus == 0) {
                urlB = CacheCardDetailApi.sub_getCutUrlBack(ma, card);
            } else if (card.picbstatus == 9 || (card.picbstatus == 1 && card._backStatus == 0)) {
                // 获取高清URL
                urlB = CacheCardDetailApi.sub_getUrlBack(ma, card);
            } else if (isShareCard) {
                SharedPreferences myInfo = ma.getSharedPreferences("myinfo", 0);
                String pBName;
                // Uses the stored cid when local_uuid is empty. A shared back image is taken only
                // from a local file, with no remote fallback.
                if (!TextUtils.isEmpty(myInfo.getString("local_uuid", ""))) {
                    pBName = myInfo.getString("local_uuid", "")+ "_b";
                } else {
                    pBName = myInfo.getString("cid", "")+ "_b";
                }

                File fcard2 = new File(AppSettingStore.MELDETRO_SDCARD_PATH
                        + "pic" + File.separator + pBName);
                if (fcard2.exists()) {

                    urlB = AppSettingStore.MELDETRO_SDCARD_PATH + "pic"
                            + File.separator + pBName;
                }
            } else {
                String pBName = card.cid + "_b";
                // 查找本地缓存
                File fcard2 = new File(AppSettingStore.MELDETRO_SDCARD_PATH
                        + "pic" + File.separator + pBName);
                if (fcard2.exists()) {
                    // 使用本地缓存,不用再去下载背面名片照
                    urlB = AppSettingStore.MELDETRO_SDCARD_PATH + "pic"
                            + File.separator + pBName;
                }else if(!TextUtils.isEmpty(card.picb)){
                    urlB = CacheCardDetailApi.sub_getUrlBack(ma, card);
                }
            }
        }
        listPhotoUrl.add(urlB);

        return listPhotoUrl;
    }

    public static void setCardDetailOldTime(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences("carddetail", 0);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously; getCardDetailOldTime returns 0 until a value has been
        // stored.
        editor.putLong("oldcreatetime", value);
        editor.commit();
    }

    public static long getCardDetailOldTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("carddetail", 0);
        return sp.getLong("oldcreatetime", 0);
    }

    public static void setOldCardInfo(Context context, String info) {
        SharedPreferences sp = context.getSharedPreferences("oldcardinfo", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Only whether the key exists matters: it is stored as true, read with false as the
        // default, and cleared by removing it.
        editor.putBoolean(info, true);
        editor.commit();
    }

    public static boolean getOldCardInfo(Context context, String info) {
        SharedPreferences sp = context.getSharedPreferences("oldcardinfo", 0);
        return sp.getBoolean(info, false);
    }

    public static void removeOldCardInfo(Context context, String info) {
        SharedPreferences sp = context.getSharedPreferences("oldcardinfo", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(info);
        editor.commit();
    }

    public static boolean cleanOldCardBigPhoto(MCApplication application, ModCard card) {
        if (card == null || application == null) {
            return false;
        }
        boolean result = false;

        //由于名片照存在两个状态，所以需要两个key值
        boolean isCleanA = getOldCardInfo(application, card.cid + "_a" + card.picstatus);
        Log.i("saveeditphoto", "iscleanpic==" + isCleanA + "card.picstatus=" + card.picstatus);
        // Needs network and the flag. The two front branches exclude each other on picstatus 2,
        // picking either the big-photo URL or the Q URL.
        if (UsefulApi.isNetAvailable(application) && isCleanA && card.picstatus != 2) {
            //9 1会下载大图
            String url = CacheCardDetailApi.sub_getUrl(application, card);
            MemoryCache memory = ImageLoader.getInstance().getMemoryCache();
            MemoryCacheUtils.removeFromCache(url, memory);
            DiskCache disk = ImageLoader.getInstance().getDiskCache();
            File file = disk.get(url);
            if (file.exists()) {
                file.delete();
            }
            // The flag is removed only after eviction, so when offline it stays set for a later
            // call.
            removeOldCardInfo(application, card.cid + "_a" + card.picstatus);
            result = true;
        }

        if(UsefulApi.isNetAvailable(application) && isCleanA && card.picstatus == 2){
            //2 下载Q图
            String Qurl = CacheCardDetailApi.sub_getQUrl(application, card);
            MemoryCache memory = ImageLoader.getInstance().getMemoryCache();
            MemoryCacheUtils.removeFromCache(Qurl, memory);
            DiskCache disk = ImageLoader.getInstance().getDiskCache();
            File file = disk.get(Qurl);
            if (file.exists()) {
                file.delete();
            }
            removeOldCardInfo(application, card.cid + "_a" + card.picstatus);
            result = true;
        }

        boolean isCleanB = getOldCardInfo(application, card.cid + "_b" + card.picbstatus);
        // The back side follows the same pattern, using the cut back URL when picbstatus is 2.
        if (UsefulApi.isNetAvailable(application) && isCleanB && card.picbstatus != 2) {
            String url = CacheCardDetailApi.sub_getUrlBack(application, card);
            MemoryCache memory = ImageLoader.getInstance().getMemoryCache();
            MemoryCacheUtils.removeFromCache(url, memory);
            //从存储中读取缓存图片
            DiskCache disk = ImageLoader.getInstance().getDiskCache();
            File file = disk.get(url);
            if (file.exists()) {
                file.delete();
            }
            removeOldCardInfo(application, card.cid + "_b" + card.picbstatus);
            result = true;
        }

        if (UsefulApi.isNetAvailable(application) && isCleanB && card.picbstatus == 2) {
            String bUrl = CacheCardDetailApi.sub_getCutUrlBack(application, card);
            MemoryCache memory = ImageLoader.getInstance().getMemoryCache();
            MemoryCacheUtils.removeFromCache(bUrl, memory);
            //从存储中读取缓存图片
            DiskCache disk = ImageLoader.getInstance().getDiskCache();
            File file = disk.get(bUrl);
            if (file.exists()) {
                file.delete();
            }
            removeOldCardInfo(application, card.cid + "_b" + card.picbstatus);
            result = true;
        }

        // True if at least one of the four branches evicted an image.
        return result;
    }

    /**
     * Lists each field declared by the object's runtime class, not inherited ones, together with
     * its getter's value. Any throwable ends the dump early, without the end line.
     */
    public static String getPropertyString(Object o) {
        StringBuffer sb = new StringBuffer();
        try {
            Class<?> cls = o.getClass();
            Field[] fields = cls.getDeclaredFields();
            sb.append("------  begin ------\n");
            for (Field field : fields) {
                sb.append(field.getName()).append(" : ");
                sb.append(invokeMethod(o, field.getName(), null)).append("\n");
            }
            sb.append("------  end ------\n");
        } catch (Throwable e) { //
        }
        return sb.toString();
    }

    // constructs a method of getXXX
    public static Object invokeMethod(Object owner, String methodName,
                                      Object[] args) throws Exception {
        Class<? extends Object> ownerClass = owner.getClass();
        // Example: field name gives getName. The args parameter is ignored, and a missing getter
        // returns a message string instead of throwing.
        String methodToInvoke = methodName.substring(0, 1).toUpperCase() +
                methodName.substring(1);
        Method method = null;
        try {
            method = ownerClass.getMethod("get" + methodToInvoke);
        } catch (SecurityException sex) { //
        } catch (NoSuchMethodException nsmex) {
            return " can't find 'get" + methodToInvoke + "' method";
        }
        return method.invoke(owner);
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads status_bar_height from the platform's internal dimen class by reflection and
            // resolves it to pixels. Any failure leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 将字符串转为float类型，如果失败，返回0
     */
    public static float getFloat(String str) {
        float result = 0;
        try {
            // Example: "2.5" gives 2.5, while null or "abc" throws inside and gives 0.
            result = Float.valueOf(str);
        } catch (Throwable e) { //
        }
        return result;
    }

    /**
     * 缩放图片
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
}
