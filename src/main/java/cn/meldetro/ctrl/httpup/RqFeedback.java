/*
 * Feedback request extending RpBase; imgarr defaults to an empty array, and the nested File class
 * declares no fields.
 */
package cn.meldetro.ctrl.httpup;

public class RqFeedback extends RpBase{
	public String token = "";
	public int uid = 0;
	public String action = "";
	public String content = "";
	public File[] imgarr = new File[0];
	
	public static class File{
	}
}
