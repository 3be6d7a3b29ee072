/*
 * Serves banner images to an AdapterViewFlipper by folding every position onto the image list with
 * modulo. A new ImageView is built for each request, and loadImage fills it either from the bitmap
 * cache or from a background download that is posted back to the view's thread. Clicking an image
 * opens its link through IntentUtil when that link is non-empty.
 */
package com.cyreza.dali.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyreza.dali.utils.IntentUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页广告图片：第 i 项显示第 i % size 张图，图片在后台线程下载、在主线程显示；链接不为空时点击打开。
 */
public class ImagePagerAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageIdList;
	private List<String> linkUrlArray;
	private boolean isInfiniteLoop;
	/**
	 * Written only inside the runnable posted to the image view, so reads and writes stay on the
	 * UI thread.
	 */
	private Map<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

	public ImagePagerAdapter(Context context, List<String> imageIdList, List<String> urllist) {
		super();
		this.context = context;
		this.imageIdList = imageIdList;
		this.linkUrlArray = urllist;
	}

	/**
	 * 循环时条目数取 Integer.MAX_VALUE 的一半：AdapterViewFlipper 取位置时先算 count + 位置 % count，
	 * 条目数为 Integer.MAX_VALUE 时会溢出成负数。
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// Looping reports 1073741823 items; otherwise the count is the number of images.
		return isInfiniteLoop ? Integer.MAX_VALUE / 2 : imageIdList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageIdList.get(position % imageIdList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		// The image list must not be empty. Example: with three images, position 7 gives index 1,
		// and linkUrlArray needs an entry at every such index.
		final int index = position % imageIdList.size();
		final ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		loadImage(imageView, imageIdList.get(index));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = linkUrlArray.get(index);
				if (url != null && url.length() > 0) {
					// This cast requires the context to be an Activity.
					IntentUtil.SetIntentUrl((Activity) context, url);
				}
			}
		});
		return imageView;
	}

	/** 每次翻页都会新建图片视图，已下载的图片按地址留在这里，不再重复下载 */
	private void loadImage(final ImageView imageView, final String imageUrl) {
		if (mBitmaps.containsKey(imageUrl)) {
			imageView.setImageBitmap(mBitmaps.get(imageUrl));
			return;
		}
		// A failed download is only logged and nothing is cached, so the next getView for the same
		// address downloads it again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					imageView.post(new Runnable() {
						@Override
						public void run() {
							mBitmaps.put(imageUrl, bitmap);
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
