/*
 * Response with one feature word's details and its cases; it extends no base class.
 */
package cn.meldetro.ctrl.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 127. 查询探针情报(s)
 */
public class RtSpyInfo {
	
	public ModSpyInfo spyinfo = new ModSpyInfo(); //特征词的具体内容
	public List<ModJob> caselist = new ArrayList<>(); // 该特征词下的案例
	
}
