/*
 * Plain public-field holder for timeline animation, camera upload and first-sync flags plus a
 * background image detail.
 */
package cn.meldetro.ctrl.modelsxml;

import cn.meldetro.framework.utils.DataItemDetail;

public class TmpOther {
	public int timelineAnimDist = 0;
	public int cameraUploadFailNum;	
	public boolean timelineIsUploading;
	public boolean openCameraMark;
	public DataItemDetail backimageurl = new DataItemDetail();
	public  boolean  firstSyncNeedRefresh=false;
	public  boolean  firstSyncSuccess=false;
}
