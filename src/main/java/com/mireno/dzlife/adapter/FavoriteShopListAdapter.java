/*
 * Shows a list of shops. Each row has an image, the name, the minimum delivery price and a status
 * text coloured by status. setShops stores the list by reference in a public field, and a null
 * list counts as empty. getView inflates or reuses a row through a holder kept in the view tag and
 * fills it from the ShopInfoBean at that position.
 */
package com.mireno.dzlife.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.ShopInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * @category 商铺列表适配器
 */
public final class FavoriteShopListAdapter extends BaseAdapter {

	/**
	 * 商铺列表
	 */
	public ArrayList<ShopInfoBean> shops;

	private LayoutInflater inflater;

	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader = ImageLoader
			.getInstance();
	/**
	 * Uses the default image while loading, for an empty URI and on failure, with caching in
	 * memory and on disk.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Reassigned on each getView call, so it only holds the row being bound.
	 */
	private FavoriteShopListHolder holder;

	private Activity activity;

	public FavoriteShopListAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory().cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Stored by reference, and no refresh is triggered here, so the caller must notify the adapter
	 * after setting the list.
	 */
	public void setShops(ArrayList<ShopInfoBean> shops) {
		this.shops = shops;
	}

	@Override
	public int getCount() {
		return shops != null ? shops.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position must lie within the shop list.
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Fetched before the row is bound; position must be within the list.
		ShopInfoBean shop = shops.get(position);
		if (view == null) {
			holder = new FavoriteShopListHolder(this);
			view = inflater.inflate(R.layout.layout_item_shop_list, null);
			holder.image = (ImageView) view
					.findViewById(R.id.layout_item_shop_list_image);
			holder.name = (TextView) view
					.findViewById(R.id.layout_item_shop_list_name);
			holder.deliveryPrice = (TextView) view
					.findViewById(R.id.layout_item_shop_list_delivery_price);
			holder.status = (TextView) view
					.findViewById(R.id.layout_item_shop_list_status);
			view.setTag(holder);
		} else {
			holder = (FavoriteShopListHolder) view.getTag();
		}
		// Only statuses 1 and 2 set a colour. Any other value takes the layout's own colour,
		// which the uncoloured price line keeps, not the one a recycled row last had.
		switch (shop.status) {
		case 1:
			holder.status.setTextColor(Color.parseColor("#22ae4f"));
			break;
		case 2:
			holder.status.setTextColor(Color.parseColor("#b3b3b3"));
			break;
		default:
			holder.status.setTextColor(holder.deliveryPrice.getTextColors());
			break;
		}
		// This also runs for recycled rows, replacing the old image with this shop's.
		imageLoader.displayImage(shop.imgurl, holder.image, displayOptions);
		holder.name.setText(shop.shopname);
		// Example: a deliveryprice of 20 shows 起送价：20元.
		holder.deliveryPrice.setText("起送价：" + shop.deliveryprice + "元");
		holder.status.setText(shop.statusname);
		return view;
	}
}
