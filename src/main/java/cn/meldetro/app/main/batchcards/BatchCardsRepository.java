/*
 * Serves the batch card screen as a singleton with no card state of its own. It splits an already
 * loaded card list into section titles and per-section lists by sort type, writing into the lists
 * the caller passes in. It also turns a search string into keywords.
 */
package cn.meldetro.app.main.batchcards;

import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.model.SpellLetterModel;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.uidata.UIDataCutApi;
import cn.meldetro.module.util.KeyWordUtil;

import java.util.List;

public class BatchCardsRepository implements BatchCardsSource{

    private static BatchCardsRepository INSTANCE = null;

    private BatchCardsRepository() {
    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static BatchCardsRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BatchCardsRepository();
        }
        return INSTANCE;
    }

    @Override
    public void updateData(MCApplication mcapp, List<ModCard> main_cards, List<String> sections, List<List<ModCard>> arrays, List<SpellLetterModel> spellLetters, String tagname, int sorttype) {
        // 1 groups by time, 2 by name, 4 by company name and 5 by tag; only 4 and 5 also fill
        // spellLetters, and any other value falls back to grouping by name.
        switch (sorttype) {
            case 1:
                UIDataCutApi.titleOfTime(main_cards, arrays, sections);
                break;
            case 2:
                UIDataCutApi.titleOfName(main_cards, arrays, sections);
                break;
            case 4:
                UIDataCutApi.titleOfCoName(main_cards, arrays, sections, spellLetters, mcapp);
                break;
            case 5:
                UIDataCutApi.titleOfTag(main_cards, arrays, sections, spellLetters, mcapp,tagname);
                break;
            default:
                UIDataCutApi.titleOfName(main_cards, arrays, sections);
                break;
        }
    }

    @Override
    public String[] getEditStrings(String key) {
        // Normalises the spacing with KeyWordUtil and splits on a single space; array_unique runs
        // only when there is more than one part. A null split is returned unchanged, and doSearch
        // treats it as no keywords.
        String cleanedKey = KeyWordUtil.replaceMoreSpace(KeyWordUtil.deleteFrontSpace(key));
        String[] split = KeyWordUtil.array_splite(cleanedKey, " ");
        if (split != null) {
            if (split.length > 1)
                split = KeyWordUtil.array_unique(split);
        }
        return split;
    }

    @Override
    public void doSearch() {

    }

    @Override
    public void getAllLabel(Context context, Callback<List<String>> callback) {

    }
}
