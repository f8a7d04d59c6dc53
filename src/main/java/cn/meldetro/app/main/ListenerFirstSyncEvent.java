/*
 * Relays first-sync status codes to the main fragment's UI. Status 0 shows a non-cancelable
 * progress dialog and empties the list, but only when the privacy update flag is 1. Status -1
 * closes the dialog and shows the failure view, status 2 closes it and shows the normal view, and
 * any other code just closes it. The last status is kept so showLoading can replay it later, and
 * onStart/onStop register and unregister this listener with the app's FirstSync.
 */
package cn.meldetro.app.main;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.assistant.FirstSync;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CustomDialog;

public class ListenerFirstSyncEvent implements FirstSync.FirstSyncEvent{
	private MCBaseActivity context;
	private MCApplication mcApp;
	private CustomDialog progress;
	private int status;
	private FragmentMain fragment;
	public ListenerFirstSyncEvent(FragmentMain fragment){
		// -2 matches no case in showLoading, so it does nothing until a real status arrives.
		this.status = -2;
		this.fragment = fragment;
		this.context = (MCBaseActivity) fragment.getActivity();
		if (context != null) {
			mcApp = context.mcApp;
		}
	}
	@Override
	public void onFirstSyncEvent(int status) {
		this.status = status;
		if(status == 0){
			//同步中
			if (XmlHolder.getSystem().privacyupdate == 1) {
				loading();
			}
		}else if(status == -1){
			//同步失败
			loadFail();
		}else if(status == 2){
			//同步完成
			loadSuccess();
		}else{
			closeLoadingProgress();
		}
	}

	/**
	 * 显示加载的progress
	 */
	public void showLoading(){
		if(status == -1){
			loadFail();
		}else if(status == 0){
			loading();
		}
	}

	/**
	 * 设置加载视图
	 */
	private void loading(){
		showLoadingProgressDialog("个人数据同步中...");
		MainUtility.setEmptyRefreshList(fragment, false);
	}

	/**
	 * 读取失败的时候
	 */
	private void loadFail(){
		closeLoadingProgress();
		fragment.setLoadingDataFailView(false);
	}

	/**
	 * 读取成功后
	 */
	private void loadSuccess(){
		closeLoadingProgress();
		fragment.setLoadingDataFailView(true);
		// After a successful sync the app-wide firstSyncSuccess flag is cleared.
		mcApp.other2.firstSyncSuccess = false;
	}

	/**
	 * 注册监听
	 */
	public void onStart() {
		mcApp.firstSync.registerFirstSyncEvent(this);
	}

	/**
	 * 注销监听
	 */
	public void onStop() {
		mcApp.firstSync.unregisterFirstSyncEvent();
	}
	/**
	 * 关闭进度条
	 */
	public void closeLoadingProgress(){
		if(progress!=null && progress.isShowing()){
			progress.cancel();
		}
	}

	/**
	 * 显示进度条
	 * @param message
	 */
	public void showLoadingProgressDialog(String message){
		// No dialog is shown for an activity that is finishing.
		if(context.isFinishing()) return;
		// One dialog is created and then reused; later calls only show it again and swap the
		// message.
		if(progress==null){
			progress=new CustomDialog(context, R.style.CustomDialog);
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(false);
			progress.show();
			progress.setmMessage(message);
		}else {
			progress.setCanceledOnTouchOutside(false);
			progress.show();
			progress.setmMessage(message);
		}
	}
}
