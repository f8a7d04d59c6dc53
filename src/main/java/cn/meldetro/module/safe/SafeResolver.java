/*
 * Wraps ContentResolver query, insert, delete and update, and Cursor moveToNext and close. Any
 * thrown Exception becomes a neutral result instead: a null Cursor or Uri, 0 rows, false, or
 * nothing. Callers must therefore treat null and 0 as possible failures as well as empty results.
 */
package cn.meldetro.module.safe;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.meldetro.module.logutil.LogUtil;

public class SafeResolver {

	public final static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (Exception e) {
			LogUtil.print(e);
			cursor = null;
		}
		return cursor;
	}

	public final static Uri insert(ContentResolver resolver, Uri uri, ContentValues values) {
		Uri result = null;
		try {
			result = resolver.insert(uri, values);
		} catch (Exception e) {
			LogUtil.print(e);
			result = null;
		}
		return result;
	}

	public final static int delete(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		try {
			result = resolver.delete(uri, selection, selectionArgs);
		} catch (Exception e) {
			LogUtil.print(e);
			result = 0;
		}
		return result;
	}

	public final static int update(ContentResolver resolver, Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int result;
		try {
			result = resolver.update(uri, values, where, selectionArgs);
		} catch (Exception e) {
			LogUtil.print(e);
			result = 0;
		}
		return result;
	}

	/**
	 * A null or failing cursor returns false, so a while(moveToNext) loop simply ends.
	 */
	public static boolean moveToNext(Cursor cursor) {
		boolean had = false;
		try {
			had = cursor.moveToNext();
		} catch (Exception e) {
			e.printStackTrace();
			had = false;
		}
		return had;
	}
	
	/**
	 * A null cursor is ignored, and an exception from close is only printed.
	 */
	public static void close(Cursor cursor){
		if(cursor != null){
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
