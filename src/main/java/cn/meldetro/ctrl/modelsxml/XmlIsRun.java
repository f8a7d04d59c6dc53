/*
 * Holds temporary flags and timestamps as boxed values. The constructor's init sets all of them to
 * zero, so none is null after construction.
 */
package cn.meldetro.ctrl.modelsxml;

public class XmlIsRun {

	public Integer islogin;
	public Integer isUpload;
	public Integer isAgree;
	public Long timeAgree;
	public Long timeSms;
	public Long timeCall;
	public Long timeEmail;
	
	public XmlIsRun(){
		init();
	}
	private void init(){
		this.islogin  = 0;
		this.isAgree  = 0;
		this.isUpload = 0;
		this.timeAgree = 0l;
		this.timeSms   = 0l;
		this.timeCall  = 0l;
		this.timeEmail = 0l;
	}
	/**
	 * YES and NO name the values 1 and 0, and init leaves every flag at NO.
	 */
	public final static int YES = 1;
	public final static int NO  = 0;
}
