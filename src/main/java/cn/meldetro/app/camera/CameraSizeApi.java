/*
 * Picks a camera size from a list by aspect ratio, trying an ordered series of target ratio and
 * tolerance pairs. It returns the first list entry that matches the earliest pair that finds any.
 * When no pair matches it falls back to the first entry, and it returns null for an empty list.
 */
package cn.meldetro.app.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraSizeApi {
		/**
		 * 获取尺寸集合中最接近屏幕比例的尺寸数据
		 * 
		 * @param list
		 *            尺寸集合
		 * @param screenSize
		 *            屏幕尺寸
		 * @return 尺寸，集合为空时为 null
		 */
		public static Camera.Size getCameraSize(List<Camera.Size> list, Camera.Size screenSize) {
			// Tolerance 0 first demands the identical float ratio, then 0.1 allows near matches;
			// for a 1920x1080 screen, 1280x720 matches exactly.
			float find = (float) screenSize.width / screenSize.height;
			ArrayList<ModFind> arr = new ArrayList<ModFind>();
			arr.add(new ModFind(find, 0f));
			arr.add(new ModFind(find, 0.1f));
			
			return sub_getCameraSize(list, arr);
		}
		
		public static Camera.Size getCameraSize(List<Camera.Size> list) {
			ArrayList<ModFind> arr = new ArrayList<ModFind>();
			// Without a screen size, 16:9 is preferred over 4:3.
			arr.add(new ModFind(16f / 9, 0f));
			arr.add(new ModFind(16f / 9, 0.1f));
			arr.add(new ModFind(4f / 3, 0f));
			arr.add(new ModFind(4f / 3, 0.1f));
			
			return sub_getCameraSize(list, arr);
		}
		
		private static Camera.Size sub_getCameraSize(List<Camera.Size> list, ArrayList<ModFind> arr) {
			int index = -1;
			for (ModFind one : arr) {
				index = findNeedSize(list, one.wh, one.dt);
				if (index > -1)
					break;
			}
			
			Camera.Size rt = null;
			if (index > -1) {
				rt = list.get(index);
			}
			else if (list.size() > 0) {
				rt = list.get(0);
			}
			return rt;
		}
		
		// 非公共方法
		private static class ModFind {
			float wh;
			float dt;
			public ModFind(float wh, float dt) {
				this.wh	= wh;
				this.dt = dt;
			}
		}
		
		/**
		 * 在尺寸集合中找满屏比例最接近的尺寸数据
		 * 
		 * @param list
		 *            尺寸集合
		 * @param wh
		 *            要找的宽高比
		 * @param dt
		 *            允许的最大偏差量
		 * @return 尺寸的索引，找不到时为 -1
		 */
		public static int findNeedSize(List<Camera.Size> list, float wh, float dt) {
			// Returns the first match in list order, not the closest one.
			int js = -1;
			for (int i = 0; i < list.size(); i++) {
				if (isNeedSize(list.get(i), wh, dt)) {
					js = i;
					break;
				}
			}
			return js;
		}
		
		/**
		 * 判断尺寸的满屏比例与要找的比例相差是否在偏差量内
		 * 
		 * @param screenSize
		 *            满屏尺寸
		 * @param wh
		 *            要找的比例
		 * @param dt
		 *            余量
		 * @return 是否在偏差量内
		 */
		public static boolean isNeedSize(Camera.Size screenSize, float wh, float dt) {
			// Compares the absolute difference: 1280x768 gives 1.667, which is 0.111 from 16/9 and
			// so fails a 0.1 tolerance.
			float twh = (float) screenSize.width / screenSize.height;
			float tdt = twh - wh; 
			if (tdt < 0f)
				tdt = -tdt;

			if (tdt <= dt) {
				return true;
			} else {
				return false;
			}
		}
}
