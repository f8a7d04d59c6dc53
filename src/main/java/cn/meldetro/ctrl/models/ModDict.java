package cn.meldetro.ctrl.models;

public class ModDict extends ModBase {

	//key +value x=x,y=y,z=z
	public String code = "";
	//value
	public String value = "";
	//evalue
	public String evalue = "";
	//返回的字典中是否有active标志
	public String active = "";
	//省份默认选择
	public int provincePos = 0;
	//城市默认选择
	public int cityPos = 0;
	@Override
	public int compareTo(Object obj, int order) {
		return 0;
	}
}
