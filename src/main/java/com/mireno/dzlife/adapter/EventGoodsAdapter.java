/*
 * Lists the goods of one event. Each row shows an image, the name, the original price struck
 * through, the sale price and a buy button. setEvent stores the event and uses its productlist as
 * the row list. getView sets the button's label, colours and enabled state from the event's
 * timestype, the item's stock and its enablebuy flag. It then tags the button with the row
 * position and sends its clicks to the owning EventActivity.
 */
package com.mireno.dzlife.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.EventActivity;
import com.mireno.dzlife.bean.EventBean;
import com.mireno.dzlife.bean.GoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * @category 福利商品列表适配器
 */
public final class EventGoodsAdapter extends BaseAdapter {

	/**
	 * 活动信息
	 */
	private EventBean event;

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
	/**
	 * Uses the default image while loading, for an empty URI and on failure, with caching in
	 * memory and on disk.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private EventGoodsHolder holder;

	/**
	 * Supplies colours and receives buy-button clicks, so EventActivity must implement
	 * View.OnClickListener for the setOnClickListener call in getView to compile.
	 */
	private EventActivity activity;

	public EventGoodsAdapter(EventActivity activity) {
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
	 * The event must be non-null. The goods list is its productlist by reference and may be null,
	 * which getCount treats as an empty list.
	 */
	public void setEvent(EventBean event) {
		this.event = event;
		this.goods = event.productlist;
	}

	@Override
	public int getCount() {
		return goods != null ? goods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Position must lie within the goods list.
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// From here on this local goods, the single item at position, shadows the list field.
		GoodsBean goods = this.goods.get(position);
		if (view == null) {
			holder = new EventGoodsHolder(this);
			view = inflater.inflate(R.layout.layout_item_event_goods, null);
			holder.image = (ImageView) view
					.findViewById(R.id.layout_item_event_goods_image);
			holder.name = (TextView) view
					.findViewById(R.id.layout_item_event_goods_name);
			holder.originalPrice = (TextView) view
					.findViewById(R.id.layout_item_event_goods_price);
			holder.salePrice = (TextView) view
					.findViewById(R.id.layout_item_event_goods_sale_price);
			holder.buyButton = (Button) view
					.findViewById(R.id.layout_item_event_goods_buy_now);
			view.setTag(holder);
		} else {
			holder = (EventGoodsHolder) view.getTag();
		}
		// The button state is chosen in priority order. Timestype 2 gives a disabled grey 未开始
		// whatever the stock; otherwise a stock of 0 gives 已抢光; otherwise enablebuy chooses
		// between the active 买买买 and a disabled 已抢过. Example: timestype 1, stock 5 and enablebuy
		// false give 已抢过. Every branch sets the enabled state, text, background and text colour,
		// so a recycled row never keeps the previous item's button.
		if (event.timestype == 2) {
			holder.buyButton.setEnabled(false);
			holder.buyButton.setText("未开始");
			holder.buyButton.setBackgroundColor(activity.getResources()
					.getColor(R.color.gray_text));
			holder.buyButton.setTextColor(activity.getResources().getColor(
					R.color.white));
		} else if (goods.stock == 0) {
			holder.buyButton.setEnabled(false);
			holder.buyButton.setText("已抢光");
			holder.buyButton.setBackgroundColor(activity.getResources()
					.getColor(R.color.gray_text));
			holder.buyButton.setTextColor(activity.getResources().getColor(
					R.color.white));
		} else {
			if (goods.enablebuy) {
				holder.buyButton.setEnabled(true);
				holder.buyButton.setText("买买买");
				holder.buyButton.setBackgroundResource(R.drawable.button_action);
				holder.buyButton.setTextColor(activity.getResources().getColor(
						R.color.action_text));
			} else {
				holder.buyButton.setEnabled(false);
				holder.buyButton.setText("已抢过");
				holder.buyButton.setBackgroundColor(activity.getResources()
						.getColor(R.color.gray_text));
				holder.buyButton.setTextColor(activity.getResources().getColor(
						R.color.white));
			}
		}
		// The listener and the tag are reset on every bind, so the position tag always matches the
		// item now shown.
		holder.buyButton.setOnClickListener(activity);
		holder.buyButton.setTag(position);
		imageLoader.displayImage(goods.imgurl, holder.image, displayOptions);
		holder.name.setText(goods.name);
		holder.originalPrice.setText("原价：" + goods.price + "元");
		holder.salePrice.setText("抢购价：" + goods.salesprice + "元");
		holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return view;
	}
}
