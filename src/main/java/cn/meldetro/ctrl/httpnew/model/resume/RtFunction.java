/*
 * Holds a serializable list of Word entries. Each Word has string fields that default to empty and
 * an Integer type that defaults to 0.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import cn.meldetro.module.logutil.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//获取城市列表/职业列表
public class RtFunction implements Serializable {
    /**
     * 城市列表/职业列表
     */
    private static final long serialVersionUID = 1L;
    public List<Word> associationlist = new ArrayList<Word>();
	
	public static class Word implements Serializable,Cloneable {
    	public String value = "",code = "",ddvalue = "",fathercode = "",fatherstr = "";
    	public Integer type = 0;
    	
    	@Override
		public Object clone() {
    		Object o = null;
    		try {
				o = (Word) super.clone();
			} catch (CloneNotSupportedException e) {
				LogUtil.print(e);
			}
			return o;
		}
    }
}
