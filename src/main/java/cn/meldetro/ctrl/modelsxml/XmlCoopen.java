/*
 * Plain holder for a picture name, an H5 string, an index and a show time.
 */
package cn.meldetro.ctrl.modelsxml;

public class XmlCoopen {

	public String  picName="";;
	public String  H5="";
	public int index=0;
	public long showtime=0;
}
