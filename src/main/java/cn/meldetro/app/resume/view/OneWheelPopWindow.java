/*
 * Single-wheel picker over plain strings. setDict stores the list, and resumeShowWindow builds
 * display labels and a label-to-index map and hands them, together with the list, to the base
 * window. The base class's sureClick result is cast to String and passed to the registered
 * listener.
 */
package cn.meldetro.app.resume.view;

import android.content.Context;

import cn.meldetro.module.view.OneWheelPickerPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneWheelPopWindow extends OneWheelPickerPopupWindow {
    List<String> dict = new ArrayList<String>();
    private SureClickListener listener;
    public OneWheelPopWindow(Context context) {
        super(context);
    }

    public void setDict(List<String> list) {
        this.dict = new ArrayList<String>();
        // A null list leaves an empty dict, so hasData and resumeShowWindow still work; a non-null
        // list is kept by reference.
        if(list!=null) {
            this.dict = list;
        }
    }

    public boolean hasData(){
        if(dict!=null&&dict.size()>0){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void sureClick(Object obj) {
        // With no listener set, the selection is dropped.
        if(listener!=null){
            listener.onSureClick((String) obj);
        }
    }

    public void resumeShowWindow(String selectText){
        List<String>list=new ArrayList<String>();
        Map<String,Integer>map=new HashMap<String, Integer>();
        for(int i=0;i<dict.size();i++){
            String x=dict.get(i);
            // Labels longer than 30 characters are cut to 30 plus an ellipsis, so a 40-character
            // entry shows as 33 characters. The map is keyed by these labels, so entries that end
            // up with the same label keep only the later index.
            if(x.length()>30){
                x=x.substring(0,30)+"...";
            }
            list.add(x);
            map.put(x, i);
        }
        showWindowWithPos(selectText, list, dict, map);
    }

    public String getTitleString(String value){
        for(String x:dict){
            if(x.equals(value)){
                return "";
            }
        }
        return "";
    }

    public void setOnSureClickListener(SureClickListener listener){
        this.listener=listener;
    }

    public interface SureClickListener{
        public void onSureClick(String value);
    }
}
