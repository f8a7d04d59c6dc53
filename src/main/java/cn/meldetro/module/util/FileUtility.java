/*
 * File and stream helpers for external storage: byte reads and writes, stream copies, recursive
 * walks for copying and deleting, image compression through BitmapApi, and per-key word lists kept
 * as text files under AppSettingStore.MELDETRO_SDCARD_PATH. Most methods swallow or log IO errors
 * and report failure as null, false or an empty result rather than throwing. The copy and write
 * helpers close the streams they use, including ones passed in, so a stream can't be reused after
 * being handed over. A word list is rewritten by deleting its file and appending each line, and
 * read back as a set.
 */
package cn.meldetro.module.util;

import android.os.Environment;

import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.api.BitmapApi;
import cn.meldetro.module.logutil.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("JavaDoc")
public class FileUtility
{
	public static boolean hasSdcard()
	{
		// Only the mounted state counts; read-only media returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static File getSdcardDir(String path)
	{
		// path is inserted between slashes under the external storage root.
		return new File(Environment.getExternalStorageDirectory().toString() + "/"+path+"/");
	}


	public static void writeBytes(OutputStream os, byte[] bytes)
	{
		if (bytes != null && os != null)
		{
			try
			{
				os.write(bytes);
			}
			catch (IOException e)
			{
			}
			finally
			{
				// The stream is closed here even though the caller supplied it.
				closeOutputStream(os);
			}
		}
	}

	@SuppressWarnings("UnusedAssignment")
	public static byte[] readBytes(InputStream is)
	{
		ArrayList<byte[]> list = null;

		if (is != null)
		{
			list = new ArrayList<byte[]>();
			try
			{
				// Each read goes into a fresh 8192-byte buffer, and the chunks are joined at the
				// end.
				int bufLen = 8192;
				byte[] buffer = null;
				int readLen = 0;
				while (true)
				{
					if (buffer == null)
					{
						buffer = new byte[bufLen];
					}

					readLen = is.read(buffer);
					if (readLen < 0)
					{
						break;
					}

					// A full read keeps the buffer itself; a short read is copied to an exact-size
					// array. Example: 20000 bytes read as 8192, 8192 and 3616 give three chunks
					// totalling 20000.
					if (readLen == buffer.length)
					{
						list.add(buffer);
						buffer = null;
					}
					else if (readLen > 0)
					{
						byte[] bufferRead = new byte[readLen];
						System.arraycopy(buffer, 0, bufferRead, 0, readLen);
						buffer = null;
						list.add(bufferRead);
					}
				}
			}
			catch (IOException e)
			{
				// 读取失败时返回 null
				list = null;
			}
			finally
			{
				closeInputStream(is);
			}
		}

		byte[] bytes = null;
		if (list != null)
		{
			// Two passes: sum the chunk sizes, then copy each chunk in order at the running
			// offset; a null stream gives null, an empty one a zero-length array.
			int bTotal = 0;
			for (byte[] buffers : list)
			{
				bTotal += buffers.length;
			}
			bytes = new byte[bTotal];
			int copiedSize = 0;
			for (byte[] buffers : list)
			{
				System.arraycopy(buffers, 0, bytes, copiedSize, buffers.length);
				copiedSize += buffers.length;
			}
		}

		return bytes;
	}

	public static void writeBytes(File file, byte[] bytes)
	{
		if (bytes == null || file == null)
		{
			return;
		}
		// Creates missing parent directories; an existing file is overwritten.
		file.getParentFile().mkdirs();
		OutputStream os = null;
		try
		{
			os = new FileOutputStream(file);
			os.write(bytes);
		}
		catch (IOException e)
		{
		}
		finally
		{
			closeOutputStream(os);
		}
	}

	public static byte[] readBytes(File file)
	{
		byte[] bytes = null;
		int readCount = 0;

		if (file != null && file.exists() && !file.isDirectory())
		{
			// The array is sized from file.length() cast to int and filled by a single read call.
			bytes = new byte[(int) file.length()];
			InputStream is = null;
			try
			{
				is = new FileInputStream(file);
				readCount = is.read(bytes);
			}
			catch (IOException e)
			{
			}
			finally
			{
				closeInputStream(is);
			}
		}

		// If the read returned fewer bytes than the file length, the array is cut down to
		// readCount.
		if (bytes != null && bytes.length > readCount && readCount > -1)
		{
			byte[] readBytes = new byte[readCount];
			System.arraycopy(bytes, 0, readBytes, 0, readCount);
			bytes = readBytes;
		}

		return bytes;
	}

	public static boolean copyStream(File srcFile, File desFile)
	{
		// Each overload opens missing streams with safeGetIs or safeGetOs; if either can't be
		// opened, the copy returns false.
		InputStream is = safeGetIs(srcFile);
		OutputStream os = safeGetOs(desFile);
		return copyStream(is, os);
	}

	public static boolean copyStream(File srcFile, OutputStream os)
	{
		InputStream is = safeGetIs(srcFile);
		return copyStream(is, os);
	}

	public static boolean copyStream(InputStream is, File desFile)
	{
		OutputStream os = safeGetOs(desFile);
		return copyStream(is, os);
	}

	/**
	 * Copies in 8192-byte blocks until end of stream; returns true only if every read and write
	 * succeeded, and closes both streams either way.
	 */
	public static boolean copyStream(InputStream is, OutputStream os)
	{
		if (is == null || os == null)
		{
			return false;
		}

		boolean ret = false;
		try
		{
			byte[] buffer = new byte[8192];
			int bCount = -1;
			while ((bCount = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, bCount);
			}
			ret = true;
		}
		catch (FileNotFoundException e)
		{
			LogUtil.print(e);
		}
		catch (IOException e)
		{
			LogUtil.print(e);
		}
		finally
		{
			closeInputStream(is);
			closeOutputStream(os);
		}

		return ret;
	}

	@SuppressWarnings("UnusedAssignment")
	private static OutputStream safeGetOs(File file)
	{
		OutputStream os = null;
		if (file != null)
		{
			File dirs = file.getParentFile();
			safeMakeDirs(dirs);

			try
			{
				os = new FileOutputStream(file);
			}
			catch (FileNotFoundException e)
			{
				LogUtil.print(e);
			}
		}
		return os;
	}

	@SuppressWarnings("UnusedAssignment")
	private static InputStream safeGetIs(File file)
	{
		InputStream is = null;
		if (file != null)
		{
			try
			{
				is = new FileInputStream(file);
			}
			catch (FileNotFoundException e)
			{
				LogUtil.print(e);
			}
		}
		return is;
	}

	private static void safeMakeDirs(File file)
	{
		if (file != null)
		{
			if (!file.exists())
			{
				file.mkdirs();
			}
			else if (!file.isDirectory())
			{
				// If the parent path exists as a plain file, that file is deleted so the
				// directories can be created in its place.
				file.delete();
				file.mkdirs();
			}
		}
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public static void recursionCopy(File srcFile, File desFile, FileFilter filter)
	{
		// Each destination path swaps the source prefix for desPath: source "/a", destination
		// "/b", file "/a/x/y.txt" goes to "/b/x/y.txt".
		final int srcLen = srcFile.getPath().length();
		final String desPath = desFile.getPath();

		FileUtility.recursion(srcFile,
				new FileFilter()
				{

					@Override
					public boolean accept(File pathname)
					{
						return FileUtility.copyStream(pathname,
								new File(desPath+pathname.getPath().substring(srcLen)));
					}
				},
				filter);
	}

	public static void recursionDelete(File srcFile, FileFilter filter)
	{
		FileUtility.recursion(srcFile,
				new FileFilter()
				{

					@Override
					public boolean accept(File pathname)
					{
						// Because recursion visits children before their directory, each directory
						// has already been emptied when delete is called on it.
						return pathname.delete();
					}
				},
				filter);
	}

	public static void recursion(File file, FileFilter doFilter, FileFilter accepter)
	{
		if (doFilter == null || file == null || !file.exists())
		{
			return;
		}

		// A file or directory rejected by accepter is skipped along with everything under it; a
		// null accepter accepts all.
		if (accepter == null || accepter.accept(file))
		{
			if (file.isDirectory())
			{
				String[] subFiles = null;
				try
				{
					subFiles = file.list();
				}
				catch (SecurityException e)
				{
				}

				if (subFiles != null)
				{
					for (String subFile : subFiles)
					{
						recursion(new File(file, subFile), doFilter, accepter);
					}
				}
			}

			// Post-order: doFilter runs on a directory only after all its entries, and its return
			// value is ignored.
			doFilter.accept(file);
		}
	}

	public static void closeInputStream(InputStream is)
	{
		if (is != null)
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public static void closeOutputStream(OutputStream os)
	{
		if (os != null)
		{
			try
			{
				os.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Compresses each path to kb via BitmapApi.compress; at the first path that yields no file,
	 * the original file is added and the loop stops, so later paths are left out.
	 */
	public static List<File> compressPic(List<String> list, float kb)
	{
		List<File> compressedList = new ArrayList<>();
		File bitmapFile;
		for (String path : list)
		{
			bitmapFile = new File(path);
			File compressed = BitmapApi.compress(bitmapFile, kb);
			if (compressed == null || !compressed.exists())
			{
				compressedList.add(bitmapFile);
				break;
			}
			compressedList.add(compressed);
		}
		return compressedList;
	}

	public static void writeChatWord(String[] word, String key, String hint)
	{
		// Deletes the existing list first and appends only if that worked or no file existed, so
		// the file ends up holding just word, one entry per line.
		String path = AppSettingStore.MELDETRO_SDCARD_PATH + File.separator + key + File.separator + hint;
		boolean result = deleteSingleFile(path);
		if (result)
		{
			writeTxtToFile(word, key, hint);
		}
	}

	public static Set<String> getChatWords(String key, String hint)
	{
		File file = getFile(key, hint);
		return getFileContent(file);
	}


	//向文件末尾逐行追加写入数据
	private static void writeTxtToFile(String[] word, String key, String hint)
	{
		if (word == null || word.length <= 0)
		{
			return;
		}
		File file = getFile(key, hint);
		try
		{
			if (!file.exists())
			{
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// "rwd" mode writes content to the device synchronously, and seeking to the end
			// appends; each line ends with CRLF and is encoded with the platform default charset.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			int len = word.length;
			for (int i = 0; i < len; ++i)
			{
				String fileContent = word[i] + "\r\n";
				raf.write(fileContent.getBytes());
			}
			raf.close();
		}
		catch (Exception ignored)
		{
		}
	}

	private static File getFile(String key, String hint)
	{
		// Only one directory level is created with mkdir, so the storage root must already exist.
		File dir = new File(AppSettingStore.MELDETRO_SDCARD_PATH, key);
		if (!dir.exists())
		{
			dir.mkdir();
		}
		return new File(dir, hint);
	}

	//删除文件 使用filepath
	private static boolean deleteSingleFile(String filePath)
	{
		File file = new File(filePath);
		if (file.exists() && file.isFile())
		{
			if (file.delete())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		//如果文件不存在也可以认为删除成功
		return true;
	}

	//读取文件的内容
	private static Set<String> getFileContent(File file)
	{
		Set<String> list = new HashSet<>();

		//只针对有后缀的，再去判断下后缀
		if (file.isDirectory() || !file.getName().endsWith("txt"))
		{
			return list;
		}
		InputStream fis = null;
		try
		{
			fis = new FileInputStream(file);
			InputStreamReader fisReader = new InputStreamReader(fis, "UTF-8");
			BufferedReader reader;
			reader = new BufferedReader(fisReader);
			String line = reader.readLine();
			while (line != null)
			{
				// Lines go into a HashSet, so duplicates collapse and the file's order is lost.
				list.add(line);
				line = reader.readLine();
			}
			fis.close();
		}
		catch (IOException ignored)
		{
		}
		return list;

	}

}
