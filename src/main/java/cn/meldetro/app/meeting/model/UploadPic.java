/*
 * One uploaded picture: attachid and type start as null, while url and localUrl start as "".
 */
package cn.meldetro.app.meeting.model;

import java.io.Serializable;

public class UploadPic implements Serializable{

	public String attachid;
	/**
	 * A boxed Integer left null, so "no type" can be told apart from 0.
	 */
	public Integer type = null;
	public String url = "";
	public String localUrl = "";
	
}
