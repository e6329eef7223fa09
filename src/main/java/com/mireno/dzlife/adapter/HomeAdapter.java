/*
 * Drives the home screen list. Position 0 is a header built from the HomeDataBean's category and
 * special-activity lists, and every later position is a shop row. setData clears shops, inserts an
 * empty ShopInfoBean as the header's placeholder, then appends data.shoplist, so feed shop i sits
 * at position i+1. getView works in two passes over the view type: the first builds or reuses
 * views, and the second binds shop fields on item rows only. Category and special-tile clicks go
 * to the HomeFragment, and each special tile carries its index in its tag.
 */
package com.mireno.dzlife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.HomeDataBean;
import com.mireno.dzlife.bean.ShopInfoBean;
import com.mireno.dzlife.fragment.HomeFragment;
import com.mireno.dzlife.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public final class HomeAdapter extends BaseAdapter {

	/**
	 * Starts empty and non-null, and setData clears it rather than replacing it. After setData it
	 * holds one placeholder followed by the feed's shops.
	 */
	public ArrayList<ShopInfoBean> shops = new ArrayList<ShopInfoBean>();
	/**
	 * Source of the header content; getItem also returns it for every position.
	 */
	private HomeDataBean data;

	private LayoutInflater inflater;

	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader = ImageLoader
			.getInstance();
	/**
	 * Disk caching is off here, so these images are cached in memory only.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * The fragment's activity, read once in the constructor. The fragment must already be
	 * attached, since getActivity returns null otherwise and the inflater lookup fails.
	 */
	private Context context;
	
	private HomeFragment fragment;

	/**
	 * View type ids must stay within 0 to getViewTypeCount() minus 1, which here is 0 or 1.
	 */
	private final int headerType = 0;
	private final int itemType = 1;

	public HomeAdapter(HomeFragment fragment) {
		super();
		context = fragment.getActivity();
		this.fragment = fragment;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory().cacheOnDisc(false)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Data and its shoplist must be non-null. Example: a feed of 3 shops makes shops hold 4
	 * entries, getCount return 4, and positions 1 to 3 show the shops.
	 */
	public void setData(HomeDataBean data) {
		shops.clear();
		this.data = data;
		// 首项为头部占位
		shops.add(new ShopInfoBean());
		shops.addAll(data.shoplist);
	}

	@Override
	public int getCount() {
		// Returns zero until setData runs, because shops starts empty; afterwards it is the shop
		// count plus one for the header.
		return shops == null ? 0 : shops.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole HomeDataBean for any position, not the shop at that position.
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// With two types the list recycles shop rows only into shop positions and never hands a
		// header view to a shop row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return headerType;
		default:
			return itemType;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final int type = getItemViewType(position);
		ItemHolder holder = null;
		switch (type) {
		case headerType:
			// The header is inflated afresh on every call and convertView is ignored, so each bind
			// rebuilds the category views and special tiles from data.
			view = inflater.inflate(R.layout.layout_item_home_header, null);
			ImageView categoryImage1 = (ImageView) view
					.findViewById(R.id.layout_item_home_header_category_image_1);
			ImageView categoryImage2 = (ImageView) view
					.findViewById(R.id.layout_item_home_header_category_image_2);
			ImageView categoryImage3 = (ImageView) view
					.findViewById(R.id.layout_item_home_header_category_image_3);
			TextView categoryName1 = (TextView) view
					.findViewById(R.id.layout_item_home_header_category_name_1);
			TextView categoryName2 = (TextView) view
					.findViewById(R.id.layout_item_home_header_category_name_2);
			TextView categoryName3 = (TextView) view
					.findViewById(R.id.layout_item_home_header_category_name_3);
			LinearLayout categoryLayout1 = (LinearLayout) view
					.findViewById(R.id.layout_item_home_header_category_layout_1);
			LinearLayout categoryLayout2 = (LinearLayout) view
					.findViewById(R.id.layout_item_home_header_category_layout_2);
			LinearLayout categoryLayout3 = (LinearLayout) view
					.findViewById(R.id.layout_item_home_header_category_layout_3);
			// All three category slots send clicks to the fragment, whether or not data fills
			// them.
			categoryLayout1.setOnClickListener(fragment);
			categoryLayout2.setOnClickListener(fragment);
			categoryLayout3.setOnClickListener(fragment);
			if (data.categorylist != null) {
				HomeDataBean.CategoryItem category;
				// Only the first three categories are shown, and index 3 and above fall to default
				// and are skipped. With fewer than three categories, the remaining slots keep the
				// layout's own content.
				for (int i = 0; i < data.categorylist.size(); i++) {
					category = data.categorylist.get(i);
					switch (i) {
					case 0:
						imageLoader.displayImage(category.imgurl, categoryImage1,
								displayOptions);
						categoryName1.setText(category.name);
						break;
					case 1:
						imageLoader.displayImage(category.imgurl, categoryImage2,
								displayOptions);
						categoryName2.setText(category.name);
						break;
					case 2:
						imageLoader.displayImage(category.imgurl, categoryImage3,
								displayOptions);
						categoryName3.setText(category.name);
						break;
					default:
						break;
					}
				}
			}
			// The special list is made visible only when speciallist is non-null; otherwise it
			// keeps the visibility the layout gives it.
			if (data.speciallist != null) {
				LinearLayout specialList = (LinearLayout) view
						.findViewById(R.id.layout_item_home_header_speical_list);
				specialList.setVisibility(View.VISIBLE);
				LinearLayout linearLayout = null;
				// A left tile takes half the row width, because it has weight 1 of the row's
				// weightSum of 2.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				params.weight = 1.0f;
				// A right tile gets the same weight plus a small left margin. Each row after the
				// first gets a matching top margin, leaving thin gaps between tiles.
				LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				rightParams.weight = 1.0f;
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				final int margin = AppUtils.dip2px(context, 0.5f);
				rightParams.setMargins(margin, 0, 0, 0);
				linearLayoutParams.setMargins(0, margin, 0, 0);
				for (int i = 0; i < data.speciallist.size(); i++) {
					View specialView = inflater.inflate(
							R.layout.layout_item_special_activity, null);
					ImageView image = (ImageView) specialView
							.findViewById(R.id.new_layout_item_special_activity_image);
					TextView title = (TextView) specialView
							.findViewById(R.id.new_layout_item_special_activity_title);
					TextView subtitle = (TextView) specialView
							.findViewById(R.id.new_layout_item_special_activity_subtitle);
					HomeDataBean.SpecialBean special = data.speciallist
							.get(i);
					// Tiles go two per row. An even index opens a new horizontal row and goes on
					// its left; an odd index joins that row on the right. Example: 5 specials give
					// rows {0,1}, {2,3} and {4}, with the last row holding one half-width tile.
					if (i % 2 == 0) {
						linearLayout = new LinearLayout(context);
						linearLayout.setWeightSum(2.0f);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						// The first row gets plain params with no top margin; later rows reuse
						// linearLayoutParams, which carry the top gap.
						if (i != 0) {
							specialList.addView(linearLayout,
									linearLayoutParams);
						} else {
							specialList.addView(linearLayout,
									new LinearLayout.LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
						linearLayout.addView(specialView, params);
					} else if (i % 2 == 1) {
						linearLayout.addView(specialView, rightParams);
					}
					imageLoader.displayImage(special.imgurl, image,
							displayOptions);
					title.setText(special.name);
					subtitle.setText(special.desc);
					// Both colour strings must parse as colours. A null or malformed value is
					// caught and its stack trace printed, and because both calls share one try, a
					// bad name colour also skips the description colour.
					try {
						title.setTextColor(Color
								.parseColor(special.namecolor
										.trim()));
						subtitle.setTextColor(Color
								.parseColor(special.desccolor
										.trim()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					specialView.setOnClickListener(fragment);
					// The tag is the tile's index in speciallist, so a click handler can tell the
					// tiles apart.
					specialView.setTag(i);
				}
			}
			break;
		case itemType:
			// Shop rows use the usual holder pattern, reusing convertView and the ItemHolder
			// stored in its tag.
			if (view == null) {
				holder = new ItemHolder(this);
				view = inflater.inflate(R.layout.layout_item_home_list, null);
				holder.icon = (ImageView) view
						.findViewById(R.id.layout_item_home_list_imageview);
				holder.titleText = (TextView) view
						.findViewById(R.id.layout_item_shop_list_name);
				holder.subtitleText = (TextView) view
						.findViewById(R.id.new_layout_item_home_list_messagetxt);
				holder.statusText = (TextView) view
						.findViewById(R.id.layout_item_shop_list_status);
				holder.ratingBar = (RatingBar) view
						.findViewById(R.id.layout_item_home_list_ratingbar);
				holder.tagsLayout = (LinearLayout) view
						.findViewById(R.id.layout_item_home_list_first_layout);
				holder.nearbyTitleLayout = (LinearLayout) view
						.findViewById(R.id.new_layout_item_home_list_second_layout);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}
			// The nearby-shops title shows only on the first shop row, directly under the header.
			if (position == 1) {
				holder.nearbyTitleLayout.setVisibility(View.VISIBLE);
			} else {
				holder.nearbyTitleLayout.setVisibility(View.GONE);
			}
			break;
		}
		// The second pass binds data. Header rows were filled while being built and are skipped
		// here.
		switch (type) {
		case itemType:
			// The position indexes shops directly, because index 0 is the header placeholder and
			// item positions start at 1.
			ShopInfoBean shop = shops.get(position);
			imageLoader.displayImage(shop.imgurl, holder.icon,
					displayOptions);
			holder.titleText.setText(shop.shopname);
			holder.subtitleText.setText("起送价：" + shop.deliveryprice + "元");
			holder.statusText.setText(shop.statusname);
			holder.ratingBar.setRating(shop.star);
			switch (shop.status) {
			case 1:
				holder.statusText.setTextColor(Color.parseColor("#22ae4f"));
				break;
			case 2:
				holder.statusText.setTextColor(Color.parseColor("#b3b3b3"));
				break;
			default:
				// Other statuses take the layout's own colour, kept by the uncoloured price line.
				holder.statusText.setTextColor(holder.subtitleText.getTextColors());
				break;
			}
			// Tags are rebuilt from scratch on each bind. Clearing first keeps a recycled row from
			// showing the previous shop's tags.
			holder.tagsLayout.removeAllViews();
			if (shop.tages != null) {
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.rightMargin = AppUtils.dip2px(context, 5);
				for (HomeDataBean.Tag tag : shop.tages) {
					TextView textView = new TextView(context);
					textView.setText(tag.text);
					textView.setPadding(AppUtils.dip2px(context, 5), 0,
							AppUtils.dip2px(context, 5), 0);
					textView.setTextSize(12.0f);
					textView.setTextColor(context.getResources().getColor(
							R.color.action_text));
					// One params object is shared by every tag view in the row, giving each the
					// same right margin.
					holder.tagsLayout.addView(textView, params);
					// Tag types 1 to 3 each choose a background; any other type leaves the
					// TextView without one.
					switch (tag.type) {
					case 1:
						textView.setBackgroundResource(R.drawable.tag_common);
						break;
					case 2:
						textView.setBackgroundResource(R.drawable.tag_delivery);
						break;
					case 3:
						textView.setBackgroundResource(R.drawable.tag_bonus);
						break;
					}
				}
			}
			break;
		}
		return view;
	}

}
