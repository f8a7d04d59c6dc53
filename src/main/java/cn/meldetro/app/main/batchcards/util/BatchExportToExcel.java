/*
 * Exports stored cards as a dated .xls sheet and offers it through a send chooser. batchIntoExcel
 * loads the cards, has initBatchData create the sheet with the titled headers and write one row
 * per card built by getBillDataBatch, then rebuilds the same file path to attach it to an
 * ACTION_SEND intent. The file name depends on today's date, so the writing step and the attaching
 * step must produce the same yyyy-MM-dd string.
 */
package cn.meldetro.app.main.batchcards.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.managemultypeople.ExcelUtils;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.module.util.FileUtility;

import gao.arraylist.ArrayListSort;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BatchExportToExcel {
    private MCBaseActivity activity;
    /**
     * There are sixteen column titles, and their order must match the order in which
     * getBillDataBatch adds cells to each row.
     */
    private String titled[]={"姓名","公司","职务","手机号","手机号2","电话1","电话2","传真","邮箱","公司网址","公司地址","微信","QQ","拍摄日期","标签","备注"};

    public BatchExportToExcel(MCBaseActivity activity) {
        this.activity = activity;
    }

    public void batchIntoExcel(ArrayList<String> ids) {
        StringBuilder emailName=new StringBuilder();
        ArrayList<ModCard> modCards = transfromToCards(ids);
        initBatchData(modCards);
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"+emailName));
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, "我的无忧精英所有联系人");
        intent.putExtra(Intent.EXTRA_TEXT, "我的无忧精英所有联系人都在附件里\n" +
                "同时推荐你使用\n" +
                " 无忧精英 for Outlook – “唤醒邮件人脉“ \n");
        // This must rebuild the name initBatchData wrote, i.e. /无忧精英名片-<yyyy-MM-dd>.xls under
        // meldetro on external storage.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(new Date());
        String attachmentFile="/无忧精英名片-"+dateString+".xls";
        Uri uri;
        File file = new File(Environment.getExternalStorageDirectory().toString()+"/meldetro"+attachmentFile);
        // The attachment is added only if the sheet exists; otherwise the chooser still opens with
        // just the subject and text.
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(activity, "cn.meldetro.activity.fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        activity.startActivity(Intent.createChooser(intent, "Send mail..."));

    }
    public ArrayList<ModCard> transfromToCards(ArrayList<String> ids){
        ArrayList<ModCard> modCards = new ArrayList<>();
        ModCard card = new ModCard();
        int size = ids.size();
        for (int i = 0; i <size ; i++) {
            // Ids with no stored card are skipped, and the found cards keep the order of ids.
            card = activity.mcApp.localDB.uiFindCardById(ids.get(i));
            if (card==null){
                continue;
            }
            modCards.add(card);
        }
        return modCards;
    }

    private void initBatchData(ArrayList<ModCard> modCards) {
        File dir = FileUtility.getSdcardDir("meldetro");
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(new Date());
        String fileName = "/无忧精英名片-"+dateString+".xls";
        // The folder is created before the workbook is initialized at dir plus fileName; rows are
        // then written to a path built from the external storage root, which batchIntoExcel reuses
        // to find the attachment.
        makeDir(dir);
        ExcelUtils.initExcel(dir.toString() + fileName, titled);
        ExcelUtils.writeObjListToExcel(getBillDataBatch(modCards),Environment.getExternalStorageDirectory().toString()+"/meldetro"+fileName,activity);
    }

    private ArrayList<ArrayList<String>> getBillDataBatch(ArrayList<ModCard> modCards){
        ArrayList<ArrayList<String>> list = new ArrayList<>();
        int size = modCards.size();
        for (int i = 0; i <size ; i++) {
            ModCard modCard = modCards.get(i);
            ArrayList<String> beanList = new ArrayList<>();
            String newTel1=null;
            String newTel2=null;
            String newFax=null;
            // Asterisks are stripped from the two phone numbers and the fax, e.g. 010*8888 becomes
            // 0108888; a null value stays null.
            if (modCard.tel1!=null && modCard.tel1.contains("*")){
                newTel1 = modCard.tel1.replace("*","");
            }else {
                newTel1=modCard.tel1;
            }
            if (modCard.tel2!=null && modCard.tel2.contains("*")){
                newTel2 = modCard.tel2.replace("*","");
            }else {
                newTel2=modCard.tel2;
            }
            if (modCard.fax!=null && modCard.fax.contains("*")){
                newFax = modCard.fax.replace("*","");
            }else {
                newFax=modCard.fax;
            }
            // Tags and notes are read per card from the local database and flattened by ExcelUtils
            // into one cell each.
            ArrayList<ModelWithSelectTags> checkModTags = activity.mcApp.localDB.getCheckModTags(modCard);
            ArrayListSort<ModNote> notes = activity.mcApp.localDB.uiGetNotesOfCard(modCard);
            beanList.add(modCard.name);
            beanList.add(modCard.coname);
            beanList.add(modCard.duty);
            beanList.add(modCard.mobile1);
            beanList.add(modCard.mobile2);
            beanList.add(newTel1);
            beanList.add(newTel2);
            beanList.add(newFax);
            beanList.add(modCard.email1);
            beanList.add(modCard.cowebs);
            beanList.add(modCard.coaddr);
            beanList.add(modCard.weixin);
            beanList.add(modCard.qq);
            beanList.add(NetTime.Time2String3(modCard.createtime));
            beanList.add(ExcelUtils.getTagStr(checkModTags));
            beanList.add(ExcelUtils.getModNoteStr(notes));
            list.add(beanList);
        }
       return list;
    }

    /**
     * 递归创建文件夹
     */
    public static void makeDir(File dirPath){
        // Ancestors are created first by recursion, so mkdir only needs to make one level; its
        // result is not checked, and an existing folder is left as is.
        if(!dirPath.getParentFile().exists()){
            makeDir(dirPath.getParentFile());
        }
        dirPath.mkdir();
    }
}
