/*
 * Defines the data source for the batch cards screen: splitting a keyword, rebuilding the grouped
 * card and letter lists, running a search, and loading labels asynchronously with the outcome
 * reported through Callback.
 */
package cn.meldetro.app.main.batchcards;

import android.content.Context;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.model.SpellLetterModel;
import cn.meldetro.ctrl.models.ModCard;

import java.util.List;

public interface BatchCardsSource
{
    interface Callback<T>
    {
        void onSuccess();
        
        void onFailed();
        
        void onFailedInfo(String info);
    }
    
    String[] getEditStrings(String keyword);
    
    void updateData(MCApplication application, List<ModCard> entries, List<String> labels, List<List<ModCard>> list, List<SpellLetterModel> letterList, String type, int sortType);
    
    void doSearch();
    
    void getAllLabel(Context context, Callback<List<String>> callback);
}
