/*
 * Shows a card's attachment photos in a swipeable pager, titles the screen with the current index
 * and total, and lets the user delete the photo on screen. initData reads the start position, card
 * and count from the launching Intent, hooks a callback that the pager calls on page change, and
 * falls back to loading the card from the local database by CID. A delete updates the local
 * record, asks the server when the network is up, shrinks the pager through
 * AttachmentPhotoDetailView, and evicts the image from ImageLoader caches and disk. Every exit
 * goes through goBackButtonClick, which returns the deleted positions to the caller.
 */
package cn.meldetro.app.cardattachment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.RtDeleteAttachment;
import cn.meldetro.module.widget.CommonTopView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityAttachmentPhoto extends MCBaseActivity {
    ModCard card = new ModCard();
    ImageView logo_iv;
    AttachmentPhotoDetailView picture_iv;
    private CommonTopView mTopView;
    /**
     * Intent key for the card id, read only when no serialized card was passed in.
     */
    public static final String CID = "CID";
    private int mPosition;
    /**
     * Number of attachments shown as the total in the title; starts from the "attachment_count"
     * extra (default 1) and is replaced by the count deleteAttachment returns after each delete.
     */
    private int mCapability = 0;
    private AttachmentPhotoDetailView.AttachmentPhotoViewCallBack mAttachmentPhotoViewCallBack;
    public static final String ATTACHMENT_DELETE = "ATTACHMENT_DELETE"; //传递删除附件位置的关键字
    /**
     * Positions deleted so far, each taken relative to the list as it was at that moment, so
     * deleting index 1 twice from three photos records [1, 1].
     */
    private List<Integer> mPositionForDelete = Collections.synchronizedList(new ArrayList<Integer>());

    /**
     * Turns swiping of the photo pager on or off; the adapter passes false while its save popup is
     * open and true when it is dismissed. Does nothing until initViews has found the view.
     */
    public void setFlip(boolean flip) {
        if (picture_iv != null) {
            picture_iv.mPhotoViewPager.setScrollable(flip);
            picture_iv.mPhotoViewPager.setSlipable(flip);
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_photo);
    }

    @Override
    public void initViews() {
        logo_iv = (ImageView) findViewById(R.id.card_picture_logo_iv);
        picture_iv = (AttachmentPhotoDetailView) findViewById(R.id.card_picture_picture_iv);
        mTopView = (CommonTopView) findViewById(R.id.card_picture_topview);
        mTopView.setTitle(getString(R.string.card_attachment_picture_activity_show_picture));
        mTopView.setGoBackVisible(true);
        mTopView.getDeleteTextView().setVisibility(View.VISIBLE);
        mTopView.setDeleteTitle(R.string.card_attachment_picture_activity_delete);
    }

    /**
     * Uses picture_iv and mTopView, so initViews must already have run.
     */
    @Override
    public void initData() {
        mPosition = getIntent().getIntExtra("position", 0);
        card = (ModCard) getIntent().getSerializableExtra("card");
        mCapability = getIntent().getIntExtra("attachment_count", 1);
        picture_iv.setCapability(mCapability);
        mAttachmentPhotoViewCallBack = new AttachmentPhotoDetailView.AttachmentPhotoViewCallBack() {
            @Override
            public void changeSource(int position) {
                mPosition = position;
                // For position 1 of 5 this yields "2/5", shown as the title followed by "(2/5)".
                String temp = String.format("%d/%d", position + 1, mCapability);
                temp = String.format("%s(%s)", getString(R.string.card_attachment_picture_activity_show_picture), temp);
                mTopView.setTitle(temp);
            }
        };
        // Called once by hand so the title shows the index before the pager reports any page
        // change.
        mAttachmentPhotoViewCallBack.changeSource(mPosition);
        mTopView.getDeleteTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击删除
                ModCardAttachment attachment = picture_iv.mAttachmentDetailAdapter.mAttachmentList.get(mPosition);
                // The server request is sent only when the network is up; the local steps below
                // run either way and do not wait for its reply.
                if (UsefulApi.isNetAvailable(mcApp)) {
                    mcApp.httpUtil.requestUpdateAttachment(attachment, new SameExecute.HttpBack<RtDeleteAttachment>() {
                        @Override
                        public void onHttpBack(RtDeleteAttachment result, int id, String path) {
                            // A null result is ignored; result 0 marks the attachment with status
                            // 0 in the local database, result 1 is only logged, and any other
                            // value does nothing.
                            if (result != null) {
                                switch (result.result) {
                                    case 0:
                                        Log.v("Delete attachment api", String.valueOf(result.result));
                                        attachment._status = 0;
                                        AttachmentDetailUtility.updateAttachment(ActivityAttachmentPhoto.this, attachment);
                                        break;
                                    case 1:
                                        Log.v("raf", String.format("Delete attachment error: %s, %s", result.errcode, result.errinfo));
                                        break;
                                }
                            }
                        }
                    });
                }
                // Marks the record locally with status 2001 and fields "06" right away, without
                // waiting for any server reply.
                attachment._status = 2001;
                attachment.fields = "06";
                AttachmentDetailUtility.updateAttachment(ActivityAttachmentPhoto.this, attachment);

                /**
                 * 1.将删除的附件找出来
                 * 2.调用adapter中相应删除的方法
                 * 3.删除内存和硬盘上的该附件图片
                 * 4.修改查看位置章和总张数字
                 * 5.反馈给上一个activity位置信息，再返回
                 */
                mPositionForDelete.add(mPosition);
                Toast.makeText(ActivityAttachmentPhoto.this, "delete", Toast.LENGTH_LONG).show();
                // deleteAttachment returns the number of photos left, which becomes the new total.
                mCapability = picture_iv.deleteAttachment(mPosition);
                // With nothing left the screen closes, returning the recorded positions.
                if (mCapability == 0) {
                    goBackButtonClick();
                } else {
                    // Keeps the index in range after removing the last photo: with 4 photos at
                    // index 3, the delete leaves 3 photos and the index moves to 2.
                    if (mCapability <= mPosition) {
                        mPosition = mCapability - 1;
                    }

                    // Retitles the screen before the pager is redrawn.
                    mAttachmentPhotoViewCallBack.changeSource(mPosition);
                    picture_iv.refreshView();
                }
                //删除缓存
                File[] files = {UploadPictureTool.getAttachmentFile(mcApp, attachment.aid, false, false),
                        UploadPictureTool.getAttachmentFile(mcApp, attachment.aid, true, true)};
                for (int i = 0; i < 2; i++) {
                    if (files[i] != null) {
                        DiskCacheUtils.removeFromCache("file://" + files[i].getAbsolutePath(), ImageLoader.getInstance().getDiskCache());
                        MemoryCacheUtils.removeFromCache("file://" + files[i].getAbsolutePath(), ImageLoader.getInstance().getMemoryCache());
                        if (files[i].exists()) {
                            files[i].delete();
                        }
                    }
                }
                // The remote image and logo URLs are evicted from both caches only when non-empty.
                if (attachment.attachurl != null && attachment.attachurl.length() > 0) {
                    DiskCacheUtils.removeFromCache(attachment.attachurl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(attachment.attachurl, ImageLoader.getInstance().getMemoryCache());
                }
                if (attachment.attachlogourl != null && attachment.attachlogourl.length() > 0) {
                    DiskCacheUtils.removeFromCache(attachment.attachlogourl, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(attachment.attachlogourl, ImageLoader.getInstance().getMemoryCache());
                }
            }
        });

        picture_iv.setCallback(mAttachmentPhotoViewCallBack);

        if (card == null) { // 已经保存
            String cid = getIntent().getStringExtra(CID);
            // Looks the card up in the local database by the CID extra when none was passed.
            card = mcApp.localDB.uiFindCardById(cid);
        }
        showPic();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showPic() {
        // Hands the card and starting index to the pager view.
        picture_iv.setCard(card, mPosition);
    }

    @Override
    protected void goBackButtonClick() {
        // Copies the synchronized list into an ArrayList for putIntegerArrayListExtra; RESULT_OK
        // is set even when nothing was deleted, with an empty list.
        ArrayList<Integer> data = new ArrayList<Integer>();
        for (int i = 0; i < mPositionForDelete.size(); i++) {
            data.add(mPositionForDelete.get(i));
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra(ATTACHMENT_DELETE, data);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // The back key is consumed here and routed through onBackPressed so the deleted positions
        // are returned on that path too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, e);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior so the result Intent is set before finishing.
        goBackButtonClick();
    }
}
