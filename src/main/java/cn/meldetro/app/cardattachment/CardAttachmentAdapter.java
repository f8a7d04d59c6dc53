/*
 * Feeds the attachment grid: each cell shows one ModCardAttachment thumbnail loaded by Universal
 * Image Loader, with a progress bar while it loads. The list belongs to the caller and is held by
 * reference. The activity's additions and clears therefore show after notifyDataSetChanged, and
 * deleteItem removes from that same list. Each cell prefers the attachment's local file and falls
 * back to remote URLs.
 */
package cn.meldetro.app.cardattachment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCardAttachment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.List;

public class CardAttachmentAdapter extends BaseAdapter
{
	private Context mContext;
	private List<ModCardAttachment> mDataSource;
	// layoutparams
	private int mCellWidth;
	private int mCellHeight;
	private final int mRowCount = 3;

	private LayoutInflater inflater;

	static class ViewHolder
	{
		ImageView imageView;
		ProgressBar progressBar;
	}


	/**
	 * The context must be an Activity because of the cast here, and getView further casts it to
	 * ActivityCardAttachment. Cell size is a third of the screen width minus 32 pixels: a
	 * 1080-pixel screen gives 1080 / 3 - 32 = 328.
	 */
	public CardAttachmentAdapter(Context c, List<ModCardAttachment> ds)
	{
		mContext = c;
		mDataSource = ds;
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		mCellHeight = screenWidth / mRowCount - 32;
		mCellWidth = mCellHeight;

		inflater = LayoutInflater.from(mContext);
		// Options shared by every cell: a placeholder while loading, separate images for an empty
		// URI and a failed load, memory and disk caching, EXIF rotation honoured, and RGB_565
		// bitmaps at two bytes per pixel.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.beihou)
				.showImageOnFail(R.drawable.wufashibie)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}


	@Override
	public int getCount()
	{
		return mDataSource.size();
	}


	@Override
	public Object getItem(int position)
	{
		return mDataSource.get(position);
	}


	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	private DisplayImageOptions mOptions;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View view = convertView;
		// A recycled cell keeps its ViewHolder in the view's tag, so the child lookups run only
		// once per inflated view.
		if (view == null) {
			view = inflater.inflate(R.layout.item_grid_image, parent, false);
			holder = new ViewHolder();
			assert view != null;
			holder.imageView = (ImageView) view.findViewById(R.id.image);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}


		final ModCardAttachment attachmentToShow = mDataSource.get(position);

		// The source is chosen in order: the local attachment file if it exists on disk, then
		// attachlogourl, then attachurl. With none of these, the cell shows the failure image and
		// skips the loader.
		String displayURL = null;
		// 先判断本地
		File picFile = UploadPictureTool.getAttachmentFile(((ActivityCardAttachment)mContext).mcApp, attachmentToShow.aid, false, false);
		if (picFile != null && picFile.exists())
		{
			displayURL = String.format("file://%s", picFile.getAbsolutePath());
		}
		else if (!TextUtils.isEmpty(attachmentToShow.attachlogourl))
		{
			displayURL = attachmentToShow.attachlogourl;
		}
		else if (!TextUtils.isEmpty(attachmentToShow.attachurl))
		{
			displayURL = attachmentToShow.attachurl;
		}
		else
		{
			holder.progressBar.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.wufashibie);
			return view;
		}

		// Final copy so the anonymous listeners can reach this cell's progress bar.
		final ViewHolder holder1 = holder;

		ImageLoader.getInstance().displayImage(displayURL, holder.imageView, mOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Log.v("ImageLoader: ", imageUri);
				// The bar is reset to 0 and shown at the start of each load, and hidden again on
				// completion or failure.
				holder1.progressBar.setProgress(0);
				holder1.progressBar.setVisibility(View.VISIBLE);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Log.v("ImageLoader: ", imageUri);
				holder1.progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Log.v("ImageLoader: ", imageUri);
			holder1.progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			Log.v("ImageLoader: ", imageUri);
		}
	}, new ImageLoadingProgressListener() {
		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {
			Log.v("ImageLoader: ", imageUri);
			// Converted to a percentage: 512 of 2048 gives 25.
			holder1.progressBar.setProgress(Math.round(100.0f * current / total));
		}
	});
	return view;
}


	/**
	 * Removes by index from the shared list and returns the remaining count; the caller must
	 * redraw the grid afterwards.
	 */
	public int deleteItem(int position) {
		mDataSource.remove(position);
		return mDataSource.size();
	}
}
