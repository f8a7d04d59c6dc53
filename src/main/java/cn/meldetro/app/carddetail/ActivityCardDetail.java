/*
 * Shows one card's details. The card comes either from a contacts data URI, where the last path
 * segment is a Data row _ID whose DATA4 column holds a card id, or from the CID extra. initViews
 * builds the section modules, and initData sets the title and reports the card to uidata. Between
 * onStart and onStop, update events for the card trigger a full refresh on the UI thread.
 * tempRefresh redraws only the head, weibo and tag parts.
 */
package cn.meldetro.app.carddetail;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.menuhelper.MenuAdapter;
import cn.meldetro.module.safe.SafeResolver;

public class ActivityCardDetail extends BaseDetailActivity
{
    public ModuleNote mNote;
    private ModuleTag mTag;
    private ModulePersonal mPersonal;
    private TextView titleTV;
    private ControlerHead controlerHead;
    private ModuleWeibo mWeibo;
    private ModuleWeiboBrief mWeiboBrief;
    private ModuleRssex mRssex;
    private MenuAdapter menuAdapter;
    private ModCard card;
    private ModuleCompany mCompany;

    /**
     * Intent extra key for the card id, read only when the intent carries no data string.
     */
    public static final String CID = "CID";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
    }

    @Override
    public void initViews()
    {
        String dataString = getIntent().getDataString();
        // A non-empty data string means the screen was opened from a contacts entry.
        if (!TextUtils.isEmpty(dataString))
        {
            card = getCardFromContact(dataString);
            if (card == null)
            {
                showShortToast("可能此名片不属于当前账户");
                finish();
            }
            else if (card.operation == 2)
            {
                showShortToast("无法为您展示此名片");
                finish();
            }
        }
        else
        {
            String cardId = getIntent().getStringExtra(CID);
            card = mcApp.localDB.uiFindCardById(cardId);
        }
        mWeibo = new ModuleWeibo(this);
        mWeiboBrief = new ModuleWeiboBrief(this);
        mNote = new ModuleNote(this);
        mRssex = new ModuleRssex(this);
        mTag = new ModuleTag(this);
        mPersonal = new ModulePersonal(this);
        mCompany = new ModuleCompany(this, null);
        titleTV = (TextView) findViewById(R.id.common_title_middle_tv);
        controlerHead = new ControlerHead(this, findViewById(R.id.card_detail_head_ll), new DataItemDetail());
        menuAdapter = new MenuAdapter(MenuItemInstance.buildMenuList(this));
    }

    private ModCard getCardFromContact(String dataString)
    {
        ModCard mcard = null;
        LogUtil.print("DataString=" + dataString);
        String raw_contactId = dataString.substring(dataString.lastIndexOf("/") + 1);
        LogUtil.print("Raw_ContactID=" + raw_contactId);
        Cursor c = getContentResolver().query(Data.CONTENT_URI, new String[]{Data.DATA4}, Data._ID + "=?", new String[]{raw_contactId}, null);
        try
        {
            // Each non-empty DATA4 value overwrites mcard, so with several rows the last one
            // decides, even if its lookup found nothing.
            while (SafeResolver.moveToNext(c))
            {
                String cid = c.getString(0);
                if (!TextUtils.isEmpty(cid))
                {
                    mcard = mcApp.localDB.uiFindCardById(cid);
                    if (mcard != null)
                        LogUtil.print("ModCard=" + mcard.name);
                }
            }
        }
        finally
        {
            // Runs in finally, so the cursor is closed even when reading throws.
            SafeResolver.close(c);
        }
        return mcard;
    }

    @Override
    public void initData()
    {
        titleTV.setText(R.string.contact_detail);
        mcApp.uidata.onEnterCardDetail(card);
    }

    protected void onStart()
    {
        super.onStart();
        // Registered here and removed in onStop, so update events refresh the views only while the
        // screen is started. The first refresh is done right away.
        mcApp.httpUtil.registerUpdateEventForOne(card, runnable);
        refreshViews();
    }

    protected void onStop()
    {
        mcApp.httpUtil.unRegisterUpdateEventForOne();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        controlerHead.onDestory();
        mCompany.onDestroy();
        // The weibo binding is cleared last, after the head and company modules have been torn
        // down.
        mcApp.weiboMain.safeClearBindWeibo(this);
    }

    /**
     * Handed to httpUtil for this card's update events. It reposts refreshViews with
     * runOnUiThread, so it can be called from any thread.
     */
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshViews();
                }
            });
        }
    };

    public boolean onCreateOptionsMenu(Menu menu)
    {
        menuAdapter.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu)
    {
        menuAdapter.onMenuOpened(menu);
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        menuAdapter.onMenuItemSelected(item);
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Redraws every section from the current card. The head, personal and company parts take the
     * card, and the other modules refresh themselves.
     */
    private void refreshViews()
    {
        controlerHead.refreshHead(card);
        mPersonal.refreshPersonal(card);
        mCompany.refreshCompany(card);
        mNote.refreshNotesView();
        mTag.refreshTagView(null);
        mRssex.refreshRssex();
        mWeibo.refreshWeibo();
        mWeiboBrief.refreshWeibo();
    }

    /**
     * A lighter refresh covering only the head, both weibo views and the tags.
     */
    public void refreshWeiboOnly()
    {
        controlerHead.refreshHead(card);
        mWeibo.refreshWeibo();
        mWeiboBrief.refreshWeibo();
        mTag.refreshTagView(null);
    }

    public ModCard getCard()
    {
        return card;
    }

    /**
     * Same UI-thread hop as runnable, but it runs refreshWeiboOnly. It is public, so code outside
     * the class can trigger it.
     */
    public Runnable tempRefresh = new Runnable()
    {
        @Override
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshWeiboOnly();
                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to weiboMain, whatever the request code.
        mcApp.weiboMain.onActivityResult(requestCode, resultCode, data);
    }
}
