/*
 * Wraps a MultiOnOff flag set with named slots for the camera activity: MultiDestroy uses three
 * slots (stop requested, capture finished, opening done) and MultiCreate uses four (resumed,
 * surface exists, staying on page, release done). Each subclass is passed as the listener and
 * supplies onOnOff.
 */
package cn.meldetro.app.camera;

import cn.meldetro.module.multitools.MultiOnOff;

public class CameraBaseTools {

	abstract static class MultiDestroy implements MultiOnOff.OnOffListener {
		private MultiOnOff onoff;
		MultiDestroy() {
			// Starts stopped and not capturing, with opening not done, so userTake refuses until a
			// create completes.
			onoff = new MultiOnOff(this, 3);
			onoff.setAll(false);
			setPauseOrSurefaceDestroyOrBack(true);
			setWorkingEnd(true);
		}

		/** onPause或者surfaceDestroyed或者返回按钮调用 */
		void setPauseOrSurefaceDestroyOrBack(boolean is) {
			onoff.set(0, is);
		}

		/** 拍照开始和onPictureTaken回调时调用 */
		void setWorkingEnd(boolean is) {
			onoff.set(1, is);
		}

		/** 相机打开完成和关闭完成时调用 */
		void setCreateEnd(boolean is) {
			onoff.set(2, is);
		}

		boolean getPauseOrSurefaceDestroyOrBack() {
			return onoff.get(0);
		}

		boolean getWorkingEnd() {
			return onoff.get(1);
		}

		boolean getCreateEnd() {
			return onoff.get(2);
		}

	}

	abstract static class MultiCreate implements MultiOnOff.OnOffListener {
		private MultiOnOff onoff;
		MultiCreate() {
			// Starts with staying and release-done true, but not resumed and with no surface, so
			// both lifecycle events are still awaited.
			onoff = new MultiOnOff(this, 4);
			onoff.setAll(false);
			setStaying(true);
			setDestroyEnd(true);
		}

		/** onResume和onPause调用 */
		void setResume(boolean is) {
			onoff.set(0, is);
		}

		/** surfaceCreated和surfaceDestroyed调用 */
		void setSurfaceCreate(boolean is) {
			onoff.set(1, is);
		}

		/** 判断是否离开当前页 */
		void setStaying(boolean is) {
			onoff.set(2, is);
		}

		/** 关闭相机结束后调用 */
		void setDestroyEnd(boolean is) {
			onoff.set(3, is);
		}

		boolean getStaying() {
			return onoff.get(2);
		}

	}
}
