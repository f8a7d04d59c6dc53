/*
 * Maps app folder names to files under a "meldetro" base on two storages: the app's private
 * directory and external storage. Lookups prefer an existing external file, then an existing
 * private one. Files move from private to external storage, and whole cache folders are deleted.
 * Deletion recurses into directories and also evicts each path from Universal Image Loader's disk
 * and memory caches, so stale images are not served after the file is gone.
 */
package cn.meldetro.ctrl.cache;

import android.content.Context;
import android.os.Environment;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;

public class FileApi implements DefineFace {
	
	/**
	 * Subfolder names used under the meldetro base on both storages.
	 */
	public static final String PATH_SYS = "sys";
	public static final String PATH_PICSE = "picse";
	public static final String PATH_IMAGE = "image";
	public static final String PATH_PIC = "pic";
	public static final String PATH_RSS = "rss";
	public static final String PATH_BASE = "meldetro";
	public static final String PATH_CARDDETAILS = "carddetails";
	public static final String PATH_CAMERALOCAL = "cameralocal";
	public static final String PATH_APP = "app";
	public static final String PATH_GLIDE = "glide";
	public static final String PATH_TIMELINE = "timeline";
	public static final String PATH_DOWN = "down";
	public static final String PATH_AD = "ad";
	public static final String PATH_LOG = "log";
	public static final String PATH_ATTACHMENT = "attachment";
	public static final String PATH_ATTACHMENT_THUMBNAIL = "attachment_thumbnail";
	public static final String PATH_COOPEN = "coopen";
	
	public static void deleteCache(Context context) {
		final File base = context.getDir(PATH_BASE, Context.MODE_PRIVATE);
		final File sd = getSdcardDir(PATH_BASE);

		// Only these folders are cleared. sys, app, down, ad, log, coopen, timeline and
		// cameralocal survive a cache clear.
		final String[] cache = {PATH_IMAGE, PATH_PIC, PATH_PICSE, PATH_RSS, PATH_CARDDETAILS, PATH_GLIDE, PATH_ATTACHMENT,PATH_ATTACHMENT_THUMBNAIL};

		// Deletion runs on a new thread, so deleteCache returns before any file is gone. The
		// external base is used without checking that storage is mounted.
		Thread thread = new Thread() {
			@Override
			public void run() {
				for (String dir : cache) {
					deleteFile(new File(base, dir));
					deleteFile(new File(sd, dir));
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Deletes path under both bases synchronously on the caller's thread.
	 */
	public static void deletePath(Context context, String path) {
		File privateBase = context.getDir(PATH_BASE, Context.MODE_PRIVATE);
		File sdcardBase = getSdcardDir(PATH_BASE);
		deleteFile(new File(privateBase, path));
		deleteFile(new File(sdcardBase, path));
	}
	
	/**
	 * Returns null for a null path or name. Otherwise the order is: an existing external file,
	 * then an existing private file, then the external path if storage is mounted, else the
	 * private path. The private path is null when context is null.
	 */
	public static File getFile(Context context, String path, String name) {
		if (path == null || name == null) {
			return null;
		}
		
		
		File sdcardFile = null;
		File privateFile = null;
		
		if (hasSdcard()) {
			// buildPath creates the folder as a side effect, so even a lookup leaves empty
			// directories behind.
			sdcardFile = buildPath(getSdcardDir(PATH_BASE), path, name);
			if (sdcardFile != null && sdcardFile.exists()) {
				return sdcardFile;
			}
		}
		
		if (context != null) {
			privateFile = buildPath(context.getDir(PATH_BASE, Context.MODE_PRIVATE), path, name);
			if (privateFile != null && privateFile.exists()) {
				return privateFile;
			}
		}
		
		if (sdcardFile != null) {
			return sdcardFile;
		} else {
			return privateFile;
		}
	}
	
	public static File getContextFile(Context context, String path, String name) {
		if (path == null || name == null || context == null) {
			return null;
		}
		
		File f = buildPath(context.getDir(PATH_BASE, Context.MODE_PRIVATE), path, name);
		
		return f;
	}

    // 传入获取的路径path后，直接返回该path下所有的file
	public static ArrayList<String> getFileByPath(Context context, String path) {
        ArrayList<String> fileNames = new ArrayList<String>();

        File sdcardDir = null;
        if (hasSdcard()) {
            sdcardDir = buildPath(getSdcardDir(PATH_BASE), path);
            // buildPath has just created the directory, so once mkdirs succeeds this branch
            // returns, even for an empty folder. The private folder is read only when the external
            // one cannot be made.
            if (sdcardDir != null && sdcardDir.exists()) {
                return getFiles(sdcardDir);
            }
        }

        File privateDir = buildPath(context.getDir(PATH_BASE, Context.MODE_PRIVATE), path);
        if (privateDir != null && privateDir.exists()) {
            return getFiles(privateDir);
        }

        return fileNames;
	}

    // 传入一个路径 直接获得该路径下所有的文件
    private static ArrayList<String> getFiles(File dir) {
        ArrayList<String> fileNames = new ArrayList<String>();

        // listFiles returns null on an I/O error or for a non-directory, which yields an empty
        // list. Only bare names are returned, not paths.
        File []files=dir.listFiles();
        if(files!=null) {
            for(File cur : files) {
                fileNames.add(cur.getName());
            }
        }

        return fileNames;
    }
	
	public static void moveToSdcard(Context context) {
		if (context != null && hasSdcard()) {
			File src = context.getDir(PATH_BASE, Context.MODE_PRIVATE);
			File tar = getSdcardDir(PATH_BASE);
			// A depth of 2 moves top-level files and the files one folder down.
			moveFile(src, tar, 2);
		}
	}
	
	public static void moveToSdcard(Context context, String path, String name) {
		if (context != null && hasSdcard()) {
			File privateBase = context.getDir(PATH_BASE, Context.MODE_PRIVATE);
			File sdcardBase = getSdcardDir(PATH_BASE);
			File source = buildPath(privateBase, path, name);
			File target = buildPath(sdcardBase, path, name);
			// When the target already exists no copy is made. The private source is still deleted
			// below, so the external copy wins.
			if (source != null && target != null && source.exists() && !target.exists()) {
				FileUtility.copyStream(source, target);
			}
			source.delete();
		}
	}
	
	

	/**
	 * Copies each file into tar and then deletes the original. Subfolders are entered only while
	 * depth > 1. With depth 2, files in src and in its direct subfolders move, and anything deeper
	 * stays in place.
	 */
	private static void moveFile(File src, File tar, int depth) {
		createDir(tar);
		for (File f : src.listFiles()) {
			File d = new File(tar, f.getName());
			if (f.isDirectory()) {
				if (depth > 1) {
					moveFile(f, d, depth - 1);
				}
			} else {
				if (!d.exists()) {
					FileUtility.copyStream(f, d);
				}
				// The source is deleted even when an existing target made the copy unnecessary.
				f.delete();
			}
		}
	}
	
	private static void createDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	/**
	 * Creates base/path as a side effect before returning base/path/name. A null base yields null.
	 */
	private static File buildPath(File base, String path, String name) {
		if (base != null) {
			File dir = new File(base, path);
			createDir(dir);
			return new File(dir, name);
		} else {
			return null;
		}
	}

    private static File buildPath(File base, String path) {
        if (base != null) {
            File file = new File(base, path);
            createDir(file);
            return file;
        } else {
            return null;
        }
    }
	
	/**
	 * Only MEDIA_MOUNTED counts, so read-only external storage is treated as absent.
	 */
	private static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state != null) {
            return state.equals(Environment.MEDIA_MOUNTED);
        }
        return false;
    }
    
    /**
     * Builds the path from the external storage root, e.g. root + "/meldetro/".
     */
    private static File getSdcardDir(String folder) {
        return new File(Environment.getExternalStorageDirectory().toString() + "/" + folder + "/");
    }
    
    
    /**
     * 删除名片 cid+"_a" 的相关图片
     */
	public static void deleteCardAllFile(MCApplication app, String cid) {
    	// Deletes the three picture files that UploadPictureTool.getPicFile gives for the id cid +
    	// "_a" under the flag pairs (false,false), (true,false) and (true,true).
    	deleteFile(UploadPictureTool.getPicFile(app, cid+"_a", false, false));
    	deleteFile(UploadPictureTool.getPicFile(app, cid+"_a", true, false));
    	deleteFile(UploadPictureTool.getPicFile(app, cid+"_a", true, true));
    }

    public static void deleteFile(File file){


        // Children are deleted first, because File.delete fails on a non-empty directory.
        if (null!=file&&file.exists()) {

            if (file.isDirectory()) {

                String[] children = null;
                // A SecurityException leaves children null. Only the delete of the directory
                // itself is then attempted.
                try{
                    children = file.list();
                }
                catch (SecurityException x){

                }
                if(children!=null)
                {
                    for (String child :children) {

                        deleteFile(new File(file,child));
                    }
                }
            }
            boolean result=file.delete();
            String url = "file:/"+file.getAbsolutePath();
            DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
            MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
            LogUtil.print("deleteFile", file.getPath()+":"+result);
        }



    }
    /**
     * A plain delete with no recursion and no image-cache eviction. A non-empty directory stays.
     */
    public static void delFilePath(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
