/*
 * Extra work-experience fields kept as strings, which can be copied through clone.
 */
package cn.meldetro.app.resume.model;

import cn.meldetro.module.logutil.LogUtil;

import java.io.Serializable;

public class WorkAddInfoModel implements Serializable, Cloneable {
	public String creportboss = "";
	public String reportperson = "";
	public String cleavereason = "";
	public String cscore = "";
	public String isoverseas = "";
	@Override
	public Object clone(){
		Object object = null;
		try {
			// Object.clone copies each field reference, and since the fields are immutable strings
			// the copy shares nothing mutable.
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.print(e);
		}
		// Null reaches the caller only after cloning threw and the error was logged.
		return object;
	}
}
