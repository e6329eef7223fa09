/*
 * Lists goods with an image, name, price and an amount counter with add and remove buttons, for a
 * shop category page, a shop home page or the shopping cart. Each constructor stores its own
 * activity and builds the same inflater and image options. getView checks which activity field is
 * set, sends both buttons' clicks to it and tags them with the row position. Rows with an amount
 * of zero or less hide the remove button and the amount text.
 */
package com.mireno.dzlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.ShopCategoryActivity;
import com.mireno.dzlife.activity.ShopHomeActivity;
import com.mireno.dzlife.activity.ShoppingCartActivity;
import com.mireno.dzlife.bean.GoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * @category 商铺商品列表适配器
 */
public final class ShoppingCartGoodsAdapter extends BaseAdapter {

	/**
	 * 商品列表
	 */
	private ArrayList<GoodsBean> goods;

	private LayoutInflater inflater;

	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader = ImageLoader
			.getInstance();
	private DisplayImageOptions displayOptions;

	private ShoppingCartGoodsHolder holder;

	/**
	 * Only the field matching the constructor used is set, and the other two stay null. The set
	 * activity supplies the inflater and receives button clicks.
	 */
	private ShopCategoryActivity categoryActivity;
	private ShopHomeActivity homeActivity;
	private ShoppingCartActivity cartActivity;

	/**
	 * All three activity types must implement View.OnClickListener, because getView passes them to
	 * setOnClickListener.
	 */
	public ShoppingCartGoodsAdapter(ShopCategoryActivity activity) {
		super();
		this.categoryActivity = activity;
		inflater = (LayoutInflater) categoryActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory().cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public ShoppingCartGoodsAdapter(ShopHomeActivity activity) {
		super();
		this.homeActivity = activity;
		inflater = (LayoutInflater) homeActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory().cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public ShoppingCartGoodsAdapter(ShoppingCartActivity activity) {
		super();
		this.cartActivity = activity;
		inflater = (LayoutInflater) cartActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory().cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Stored by reference, and a null list shows as empty; no refresh is triggered here.
	 */
	public void setGoods(ArrayList<GoodsBean> goods) {
		this.goods = goods;
	}

	@Override
	public int getCount() {
		return goods != null ? goods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// This local goods is the item at position and shadows the list field. Position must lie
		// within the list.
		GoodsBean goods = this.goods.get(position);
		if (view == null) {
			holder = new ShoppingCartGoodsHolder(this);
			view = inflater.inflate(
					R.layout.layout_item_shopping_cart_activity_order, null);
			// These ids also appear in the event-goods row layout. findViewById searches only this
			// inflated row, so they resolve to this row's views.
			holder.image = (ImageView) view
					.findViewById(R.id.layout_item_event_goods_image);
			holder.name = (TextView) view
					.findViewById(R.id.layout_item_event_goods_name);
			holder.price = (TextView) view
					.findViewById(R.id.layout_item_event_goods_price);
			holder.amountText = (TextView) view
					.findViewById(R.id.layout_item_shopping_cart_activity_order_amount);
			holder.removeButton = (Button) view
					.findViewById(R.id.layout_item_shopping_cart_activity_order_remove);
			holder.addButton = (Button) view
					.findViewById(R.id.layout_item_shopping_cart_activity_order_add);
			view.setTag(holder);
		} else {
			holder = (ShoppingCartGoodsHolder) view.getTag();
		}
		// Example: amount 2 shows the remove button and the text 2, while amount 0 hides both.
		// INVISIBLE, unlike GONE, still takes up layout space.
		if (goods.amount > 0) {
			holder.removeButton.setVisibility(View.VISIBLE);
			holder.amountText.setVisibility(View.VISIBLE);
		} else {
			holder.removeButton.setVisibility(View.INVISIBLE);
			holder.amountText.setVisibility(View.INVISIBLE);
		}
		// The home activity is checked first, then the cart. The category activity is the
		// fallback, used when neither of the other two is set.
		if (homeActivity != null) {
			holder.addButton.setOnClickListener(homeActivity);
			holder.removeButton.setOnClickListener(homeActivity);
		} else if (cartActivity != null) {
			holder.addButton.setOnClickListener(cartActivity);
			holder.removeButton.setOnClickListener(cartActivity);
		} else {
			holder.addButton.setOnClickListener(categoryActivity);
			holder.removeButton.setOnClickListener(categoryActivity);
		}
		// Both buttons carry the row position so the click handler can read the row from the tag.
		// The tags are reset on each bind because rows are recycled.
		holder.addButton.setTag(position);
		holder.removeButton.setTag(position);
		imageLoader.displayImage(goods.imgurl, holder.image, displayOptions);
		// Appending an empty string makes the amount text rather than a resource id.
		holder.amountText.setText(goods.amount + "");
		holder.name.setText(goods.name);
		holder.price.setText(goods.price + "元");
		return view;
	}
}
