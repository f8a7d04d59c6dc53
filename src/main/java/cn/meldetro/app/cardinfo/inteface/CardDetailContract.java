/*
 * Declares the view and presenter pair for the card detail screen. The presenter builds
 * DetailModel rows from a card, its company information and its company structure, and carries out
 * contact actions: calling, texting, opening a web address and sending email. The view receives
 * the finished rows, the company details and the company structure through its callbacks, so the
 * presenter never draws anything itself.
 */
package cn.meldetro.app.cardinfo.inteface;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.model.DetailModel;
import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompanyStructureNumber;

import java.util.List;
import java.util.Map;

public interface CardDetailContract {

    /**
     * Callbacks through which the presenter hands results back for display; bindData receives the
     * whole list of rows at once.
     */
    interface View extends BaseView<CardDetailContract.Presenter> {
        void bindData(List<DetailModel> datas);
        void showHotDuty(ModCompanyInfo companyInfo);
        void showCompanyStructure(ModCompanyStructureNumber companyInfo);
        void show();
    }

    interface Presenter extends BasePresenter {
        void getCompanyInfo(MCBaseActivity mcActivity,String coname);
        /**
         * Unlike webCompanyStructure, which returns nothing, this returns the structure straight
         * to the caller.
         */
        ModCompanyStructureNumber localCompanyStructure(MCApplication mcApplication,ModCard modCard);
        void webCompanyStructure(MCApplication mcApplication, ModCard modCard);
        void localWebCompanyStructure(MCApplication mcApplication,ModCard modCard);
        List<DetailModel> makeBasicData(MCApplication mcApp, ModCard crt);
        DetailModel makeInfoData(MCApplication mcApp, ModCard crt,ModCompanyStructureNumber structure,ModCompanyInfo mod);
        /**
         * Returns nothing, so any rows it produces can reach the caller only through the list
         * passed in or through the view.
         */
        void makeData(MCApplication mcApp, ModCard crt,List <DetailModel> list,Map<Integer, Integer> sortMap,ModCompanyInfo mod);
        DetailModel makeLabelNote(MCApplication mApp, ModCard crt);

        DetailModel makeHistoryCard(MCApplication mcApp, ModCard crt);

        void doCall(MCBaseActivity mcBaseActivity, String phone, String number);

        void doSendSms(MCBaseActivity activity, String mobile);

        void doWeb(MCBaseActivity context, String web);

        void doSendEmail(MCBaseActivity context,String mail, String title);

        void analysisMap(MCApplication app,ModCard crt,boolean isFenSoc);
    }

}
