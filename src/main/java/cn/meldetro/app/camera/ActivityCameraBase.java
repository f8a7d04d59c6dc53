/*
 * Drives one hardware camera behind a SurfaceView. The camera opens only once the surface exists
 * and the activity is resumed, and a capture runs as an autofocus followed by takePicture. Status
 * flags are shared by the lifecycle callbacks, the user actions and the camera callbacks, and they
 * decide whether a finished focus or picture continues, reopens the camera or finishes the
 * activity. Subclasses must call initBase first, because the surface callback and the handler used
 * by onPause are set up there. Any exception shuts the camera down and shows a dialog that
 * finishes the activity.
 */
package cn.meldetro.app.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;

import java.io.IOException;

public class ActivityCameraBase extends MCBaseActivity implements
		SurfaceHolder.Callback, Camera.AutoFocusCallback, Camera.PictureCallback, Runnable,
		Camera.ShutterCallback{

	private Camera m_camera	= null;
	/**
	 * Cleared by userBack and by errors. Pending focus or picture callbacks then release the
	 * camera and finish instead of continuing.
	 */
	private boolean statu_activityEnable = true;
	/**
	 * True from the start of an open attempt until pause, back or an error. While false, the
	 * camera callbacks release the camera instead of going on.
	 */
	private boolean statu_cameraEnable 	= false;
	private boolean statu_takingPicture = false;
	private boolean isAutoFocus 		= false;		// 是否正在对焦
	/**
	 * Time in milliseconds of the first back press made during a capture; zero means none has been
	 * recorded.
	 */
	private long	firstTime			= 0;
	/**
	 * True when the ring stream volume is zero at capture time; the shutter callback is then left
	 * out of takePicture.
	 */
	private boolean isSilent			= false;
	private Handler m_handler;
	private int m_openTimes;
	
	protected SurfaceView surfaceView;

    public void initBase(int surfaceId){
        surfaceView=  (SurfaceView) findViewById(surfaceId);
        // Registers for surface events; surfaceCreated is one of the two conditions for opening
        // the camera.
        surfaceView.getHolder().addCallback(this);
        surfaceView.getHolder().setType(
                SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Queues open retries, with this class as the Runnable, on the thread that calls initBase;
        // onPause needs it to cancel them.
        m_handler	= new Handler();
    }



	public void userTake(){
		try{
			// Ignored while there is no camera, a capture is running or the camera is being
			// closed.
			if (m_camera == null || statu_takingPicture == true || statu_cameraEnable == false) {
				;
			}else{
				statu_takingPicture = true;
				// The picture itself is taken in onAutoFocus once focusing reports back.
				userAutoFocus();
				AudioManager audio = (AudioManager)getSystemService(AUDIO_SERVICE);
				isSilent = (audio.getStreamVolume(AudioManager.STREAM_RING) == 0);
			}
		}catch (Exception e) {
			onCatchException(e);
		}
		
		// Runs whether or not a capture actually started.
		base_onTakePictureBegin();
	}
	
	public void userBack(){
		try{
			statu_activityEnable = false;
			statu_cameraEnable	 = false;
			
			// While a focus or picture callback is pending, the flags cleared above make that
			// callback release the camera and finish. A press more than 5000 ms after the first
			// forces the exit: a first press at 1000 is recorded, one at 4000 does nothing, and
			// one at 7000 finishes. A clock earlier than the recorded time restarts the wait.
			if (statu_takingPicture == true || isAutoFocus == true) {
				long time = System.currentTimeMillis();
				if (firstTime != 0 && time >= firstTime) {
					if (time - firstTime > 5000) {
						releaseCamera();
						base_onFinish();
					}
				}else{
					firstTime = time;
				}
			}else{
				releaseCamera();
				base_onFinish();
			}
		}catch (Exception e) {
			onCatchException(e);
		}
	}
	
	private void userAutoFocus(){
		// The isAutoFocus flag, cleared at the end of onAutoFocus, keeps a second focus from
		// starting before the first reports back.
		if (isAutoFocus == false && statu_cameraEnable && m_camera != null) {
			isAutoFocus = true;
			m_camera.autoFocus(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// The hardware camera key skips the superclass and is reported as not handled.
		case KeyEvent.KEYCODE_CAMERA:
			break;
			
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	

	/**
	 * Each flag records one of the two conditions for opening the camera; pause or loss of the
	 * surface clears both.
	 */
	private boolean cr_creat = false, cr_resume = false;
	@Override
	protected void onResume() {
		cr_resume = true;
		sub_activityGetFocus();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Cancels any pending open retry before the camera is given up.
		m_handler.removeCallbacks(this);
		if (statu_cameraEnable) {
			// The camera is released there only if no capture or focus is pending; otherwise the
			// pending callback releases it.
			cameraOnPause(null);
		}
		cr_creat	= false;
		cr_resume	= false;
		super.onPause();
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initData() {
		
	}
	
	
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		cr_creat = true;
		sub_activityGetFocus();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		cr_creat	= false;
		cr_resume	= false;
	}

	@Override
	public void run() {
		openCameraOnce();
	}

	private void sub_activityGetFocus(){
		if (cr_creat && cr_resume && statu_cameraEnable == false) {
			openCameraStart();
		}
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		try{
			// The same three-way choice is made in onPictureTaken: the activity is closing, the
			// camera was paused (release, then reopen if surface and resume are both present
			// again), or the capture continues.
			if (statu_activityEnable == false) {
				statu_takingPicture = false;
				releaseCamera();
				base_onFinish();
			}else if (statu_cameraEnable == false) {
				statu_takingPicture = false;
				releaseCamera();
				sub_activityGetFocus();
			}else {
				if (m_camera != null && statu_takingPicture) {
					// The focus result is not checked; the JPEG data arrives in onPictureTaken
					// through the third argument.
					m_camera.takePicture(isSilent ? null : this , null, this);	
				}
			}
		}catch (Exception e) {
			onCatchException(e);
		}
		// Cleared after every branch, including an exception, so the next focus can start.
		isAutoFocus = false;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try{
			if (statu_activityEnable == false) {
				statu_takingPicture = false;
				releaseCamera();
				base_onFinish();
			}else if (statu_cameraEnable == false) {
				statu_takingPicture = false;
				releaseCamera();
				sub_activityGetFocus();
			}else {
				statu_takingPicture = false;
				base_onTakePictureEnd(data);
				// Preview stops after takePicture, so it is restarted for the next shot.
				m_camera.startPreview();
			}
		}catch (Exception e) {
			onCatchException(e);
		}
	}

	@Override
	public void onShutter() {
		
	}
	
	// 自定义
	protected void base_onCameraCreate(Camera.Parameters params) throws Exception{
		
	};

	protected void base_onTakePictureBegin(){
		
	};
	
	protected void base_onTakePictureEnd(byte[] data){
		
	};
	
	protected void base_onFinish(){
		finish();
	};
	
	// 内部使用函数
	private void onCatchException(Exception e){
		// Clears every status flag so that later callbacks stop, and releases the camera while
		// ignoring failures from stopPreview or release. Both the OK button and cancelling the
		// dialog finish the activity.
		statu_activityEnable= false;
		statu_cameraEnable  = false;
		statu_takingPicture	= false;
		if (m_camera!= null) {
			try{
				m_camera.stopPreview();
			}catch (Exception e2) {;}
			
			try{
				m_camera.release();
			}catch (Exception e2) {;}
			
			m_camera = null;
		}
		
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.camera_error))
		.setMessage(getString(R.string.camera_used))
		.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		})
		.show();
	}
	
	private void openCameraStart(){
		// Does nothing while a camera is held; otherwise it resets the retry count for a fresh
		// series.
		if (m_camera == null) {
			statu_cameraEnable = true;
			m_openTimes = 0;
			openCameraOnce();
		}
	}
	
	private void openCameraOnce(){
		try{
			m_camera = Camera.open();
		}catch (Exception e) {;}
		
		// Retries through the handler while Camera.open fails. With the count starting at 0, posts
		// happen for counts 0 to 19, which gives 21 attempts here. openCameraEnd then tries once
		// more and lets its exception reach onCatchException.
		if (m_camera == null && m_openTimes++ < 20) 
		{
			m_handler.post(this);
		}
		else 
		{
			openCameraEnd();
		}
	}
	
	private void openCameraEnd(){
		try{
			if (m_camera == null) {
				m_camera = Camera.open();
			}
			
			Camera.Parameters params = null;
			
			// Where supported, turns the flash on first and then off in a second parameter set
			// before applying the subclass settings.
			params = m_camera.getParameters();
			if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				m_camera.setParameters(params);
			}
			 
			params = m_camera.getParameters();
			params.setPictureFormat(PixelFormat.JPEG);
			if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			// Subclasses see the parameters with JPEG and flash off already set, before they are
			// applied; any exception they throw goes to onCatchException.
			base_onCameraCreate(params);
			m_camera.setParameters(params);
			
			// The preview needs the surface, which is why opening waits for surfaceCreated.
			m_camera.setPreviewDisplay(this.surfaceView.getHolder());
			m_camera.startPreview();
		}catch (IOException e) {
			onCatchException(e);
		}catch (Exception e) {
			onCatchException(e);
		}
	}
	
	private void cameraOnPause(SurfaceHolder holder){
		try{
			// Clearing this first makes an in-flight focus or picture callback release the camera
			// itself.
			statu_cameraEnable = false;
			
			if (statu_takingPicture == false && isAutoFocus == false) {
				releaseCamera();
			}
		}catch (Exception e) {
			onCatchException(e);
		}			
	}
	
	/**
	 * Stops the preview before release and nulls the field, so openCameraStart can open a camera
	 * again.
	 */
	private void releaseCamera() throws Exception{
		if (m_camera!= null) {
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
	}
}
