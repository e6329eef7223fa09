/*
 * Feeds a list of activity banner items to an AdapterView, one image per row. setActivities stores
 * the list by reference, and getCount reads its size, counting a null list as empty. getView
 * inflates or reuses a row, gets its ImageView back through a holder stored in the view tag, and
 * passes the item's imgurl to the shared image loader with a fade-in listener.
 */
package com.mireno.dzlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.BaseActivity;
import com.mireno.dzlife.bean.HomeDataBean;
import com.mireno.dzlife.customer.FadeInImageListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * @category 活动广告条适配器
 */
public final class ActivityBannerAdapter extends BaseAdapter {

	/**
	 * 活动列表
	 */
	private ArrayList<HomeDataBean.AcitivityItem> activities;

	private LayoutInflater inflater;

	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader = ImageLoader
			.getInstance();
	/**
	 * Built once in the constructor: a grey rounded placeholder for loading, an empty URI and
	 * failure, with caching in memory and on disk.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Holds the row bound most recently. It is reassigned on every getView call, so it keeps no
	 * state between calls.
	 */
	private ActivityBannerHolder holder;

	private BaseActivity activity;

	/**
	 * One listener instance is shared by every row's image load.
	 */
	private FadeInImageListener listener = new FadeInImageListener();

	public ActivityBannerAdapter(BaseActivity activity) {
		super();
		this.activity = activity;
		inflater = this.activity.getLayoutInflater();
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_grey_rounded_rectangle)
				.showImageForEmptyUri(R.drawable.bg_grey_rounded_rectangle)
				.showImageOnFail(R.drawable.bg_grey_rounded_rectangle).cacheInMemory().cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * The list is kept by reference and nothing here calls notifyDataSetChanged, so the caller
	 * must refresh the view after setting or changing it.
	 */
	public void setActivities(ArrayList<HomeDataBean.AcitivityItem> activities) {
		this.activities = activities;
	}

	@Override
	public int getCount() {
		return activities != null ? activities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A list must have been set and position must lie within its size, or this throws.
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A null convertView means there is no row to recycle, so one is inflated and its
		// ImageView cached in a holder kept as the view tag. Otherwise the tag returns the holder
		// without another findViewById.
		if (view == null) {
			holder = new ActivityBannerHolder(this);
			view = inflater.inflate(R.layout.layout_item_activity_banner, null);
			holder.image = (ImageView) view
					.findViewById(R.id.layout_item_activity_banner_image);
			view.setTag(holder);
		} else {
			holder = (ActivityBannerHolder) view.getTag();
		}
		// This also runs for recycled rows, so this item's URL replaces the image the row showed
		// before.
		imageLoader.displayImage(activities.get(position).imgurl, holder.image,
				displayOptions, listener);
		return view;
	}
}
