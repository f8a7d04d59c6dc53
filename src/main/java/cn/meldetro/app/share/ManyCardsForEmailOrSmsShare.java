/*
 * Turns a list of card ids into contact cards from the local database and passes their phone
 * numbers or email addresses to another app as a group SMS or a group email. Both public methods
 * first call transfromToCards to fill the shared cards list, then build an Intent. They start it
 * only when some installed activity can handle it, and otherwise show a short toast on the UI
 * thread.
 */
package cn.meldetro.app.share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;

import java.util.ArrayList;
import java.util.Arrays;

public class ManyCardsForEmailOrSmsShare {

    private MCBaseActivity mactivity;
    private String shorturl;
    private ArrayList<ModCard> cards = new ArrayList<ModCard>();

    public ManyCardsForEmailOrSmsShare(MCBaseActivity activity) {
        this.mactivity = activity;
    }

    /**
     * Looks up each id through the activity's local database and appends only the cards that are
     * found. Nothing here empties the cards field, so cards from earlier calls on the same
     * instance stay in it.
     */
    public void transfromToCards(ArrayList<String> recommenedlist) {

        ModCard card = new ModCard();
        int size = recommenedlist.size();
        for (int i = 0; i < size; i++) {
            card = mactivity.mcApp.localDB.uiFindCardById(recommenedlist.get(i));
            if (card != null) {
                cards.add(card);
            }
        }
    }

    /*
     * 群发短信
     */
    public void massTexting(ArrayList<String> recommenedlist) {
        transfromToCards(recommenedlist);
        if (cards != null && cards.size() > 0) {
            String mobileGroup = "";
            for (int i = 0; i < cards.size(); i++) {
                // Takes mobile1 and falls back to mobile2, skipping a card that has neither. For a
                // card with mobile1 A and a card with only mobile2 B, the result is ';A;B' and the
                // URI becomes 'smsto:;A;B'.
                if (!TextUtils.isEmpty(cards.get(i).mobile1)) {
                    mobileGroup = mobileGroup + ";" + cards.get(i).mobile1;
                } else if (!TextUtils.isEmpty(cards.get(i).mobile2)) {
                    mobileGroup = mobileGroup + ";" + cards.get(i).mobile2;
                }
            }

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
            sendIntent.setData(Uri.parse("smsto:" + mobileGroup));
            // resolveActivity returns null when no installed app handles smsto, so the start is
            // guarded to avoid an ActivityNotFoundException.
            if (sendIntent.resolveActivity(mactivity.getPackageManager()) != null) {
                mactivity.startActivity(sendIntent);
            } else {
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mactivity.showShortToast("无相关软件...");
                    }
                });
            }
        }
    }


    /*
     * 群发邮件
     */
    public void emailGroupSending(ArrayList<String> recommenedlist) {
        transfromToCards(recommenedlist);
        if (cards != null && cards.size() > 0) {
            int size = cards.size();
            int emailCount = 0;
            // Sized to the card count but filled only for non-empty email1, so the tail keeps null
            // slots until the array is trimmed to the filled count below.
            String[] emailGroup = new String[size];
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(cards.get(i).email1)) {
                    emailGroup[emailCount] = cards.get(i).email1;
                    emailCount++;
                }
            }
            // With 3 cards of which 2 have an email1, emailCount is 2 and the array becomes length
            // 2, with no null entries.
            emailGroup = Arrays.copyOf(emailGroup, emailCount);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            // EXTRA_EMAIL takes a String array of recipient addresses, so every collected address
            // lands in the To field of one message.
            intent.putExtra(Intent.EXTRA_EMAIL, emailGroup);
            if (intent.resolveActivity(mactivity.getPackageManager()) != null) {
                mactivity.startActivity(intent);
            } else {
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mactivity.showShortToast("无相关软件...");
                    }
                });
            }
        }
    }

}
