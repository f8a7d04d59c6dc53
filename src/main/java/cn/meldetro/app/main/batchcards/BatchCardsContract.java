/*
 * Defines the contract between the batch card screen and its presenter. The view shows search
 * results, receives completion signals through batch and supplies card lists, while the presenter
 * loads, filters and searches cards and runs bulk actions on them.
 */
package cn.meldetro.app.main.batchcards;

import android.content.Context;
import android.os.Bundle;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.model.SpellLetterModel;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModRecommendedFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface BatchCardsContract {

    interface View extends BaseView<Presenter> {

        void showSearchResult(List<ModCard> modCards);

        /**
         * Completion callback; BatchCardsPresenter passes 1 after a delete, 2 after a data reload,
         * 3 after saving to contacts, 4 after an Excel export, and 5 with the friend-request
         * result in the bundle under rt.
         */
        void batch(int flag, Bundle bundle);

        /**
         * BatchCardsPresenter requests 1 for recent cards or when the sort type is 1, and 2 for
         * any other sort type.
         */
        List<ModCard> getAllCards(int sorttype);

    }

    interface Presenter extends BasePresenter {

        /**
         * Fills the given lists and sets in place rather than returning new ones.
         */
        void updateData(MCApplication mcapp, List<ModCard> main_cards, List<String> sections, List<List<ModCard>> arrays, List<SpellLetterModel> spellLetters, String tagname, int sorttype, String COME_FROM, Set<String> mOnceNoInfoIDs, String mBatchType, Set<String> mAllNoInfoIDs);

        List<ModCard> doSearch(String key, List<ModelWithSelectTags> echoModelTags, List<ModCard> list, MCApplication mcApp);

        void doDelete(MCApplication mcapp, List<ModCard> delCards);

        void saveToContact(MCBaseActivity activity, List<String> saveVCards);

        void exportToExcel(MCBaseActivity activity, ArrayList<String> resultVCards);

        void addFriends(MCApplication mcApp, List<ModRecommendedFriend> list);


        void getCardInfo(Context context, String cid, String extracted, String writedAddr);


        void addFriendDataCulling(MCApplication mcApp, List<ModCard> mainCards, Set<String> noInfoIDs, HashMap<String, String> recs);
    }

}
