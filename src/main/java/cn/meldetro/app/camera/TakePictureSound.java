/*
 * Its constructor, play1 and release all have empty bodies, so calls do nothing.
 */
package cn.meldetro.app.camera;

public class TakePictureSound {
	
	public TakePictureSound(ActivityCamera cameraActivity) {
	}

	public void play1(){
	}
	
	public void release(){
	}
	
}
