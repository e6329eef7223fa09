/*
 * Builds list rows for the orders shown by an OrderFragment. The fragment supplies the activity
 * used for inflating rows and creating thumbnails, and it also receives clicks on each row's
 * action button. getView recycles rows through an OrderListHolder stored in the view's tag. For
 * each order it rebuilds the strip of product images, turns the timestamp into a relative or full
 * time label, and fills in status, shop, count and price. setOrders only swaps the list reference,
 * and getCount returns zero while that list is null.
 */
package com.mireno.dzlife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.OrderListBean;
import com.mireno.dzlife.bean.OrderListBean.Order;
import com.mireno.dzlife.fragment.OrderFragment;
import com.mireno.dzlife.customer.FadeInImageListener;
import com.mireno.dzlife.utils.AppUtils;
import com.mireno.dzlife.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;

public final class OrderListAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener displayListener;
    private ArrayList<OrderListBean.Order> orders;
    /**
     * Holds the row being bound by the current getView call; each call overwrites it.
     */
    private OrderListHolder holder;
    private OrderFragment fragment;

    public OrderListAdapter(OrderFragment fragment) {
        this.imageLoader = ImageLoader.getInstance();
        this.displayListener = new FadeInImageListener();
        this.fragment = fragment;
        // The fragment's baseActivity must already be set here, because the constructor reads it
        // and every getView reads it again.
        this.inflater = (LayoutInflater) this.fragment.baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All rows and thumbnails share these options: a stub drawable while loading, for an empty
        // URI and on failure, with memory and disk caching.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .cacheInMemory()
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public final void setOrders(ArrayList<OrderListBean.Order> orders) {
        this.orders = orders;
    }

    @Override
    public final int getCount() {
        return this.orders != null ? this.orders.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.orders.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Expects a position inside the list passed to setOrders.
        Order bean = this.orders.get(position);

        if (null == convertView) {
            this.holder = new OrderListHolder(this);
            convertView = this.inflater.inflate(R.layout.list_item_order, null);
            this.holder.timeText = (TextView) convertView.findViewById(R.id.order_time);
            this.holder.statusText = (TextView) convertView.findViewById(R.id.order_status);
            this.holder.shopNameText = (TextView) convertView.findViewById(R.id.order_shop);
            this.holder.countText = (TextView) convertView.findViewById(R.id.order_count);
            this.holder.priceText = (TextView) convertView.findViewById(R.id.order_price);
            this.holder.actionButton = (ImageButton) convertView.findViewById(R.id.order_action);
            this.holder.productsLayout = (LinearLayout) convertView.findViewById(R.id.order_products);
            convertView.setTag(this.holder);
        } else {
            this.holder = (OrderListHolder) convertView.getTag();
        }

        // A recycled row still holds the previous order's thumbnails, so they are removed before
        // this order's are added.
        this.holder.productsLayout.removeAllViews();

        // 订单中的商品
        for (int g = 0; g < bean.productlist.size(); g++) {

            // Each product URL gets its own 60dp square image with 5dp on the left and right,
            // converted to pixels by AppUtils.dip2px; CENTER_CROP fills the square and trims any
            // overflow.
            ImageView productImage = new ImageView(this.fragment.baseActivity);
            LinearLayout.LayoutParams productImageParams = new LinearLayout.LayoutParams(
                    AppUtils.dip2px(this.fragment.baseActivity, 60f),
                    AppUtils.dip2px(this.fragment.baseActivity, 60f));
            // This chained assignment gives both margins the same pixel value.
            productImageParams.leftMargin =
            productImageParams.rightMargin = AppUtils.dip2px(this.fragment.baseActivity, 5f);
            productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.holder.productsLayout.addView(productImage, productImageParams);

            // 加载图片
            this.imageLoader.displayImage(bean.productlist.get(g), productImage, this.displayOptions, this.displayListener);
        }

        // 时间
        long divMin = DateUtils.minutesBetween(new Date(), new Date(bean.time * 1000));
        // bean.time is in seconds, so it is multiplied by 1000 as a long to get milliseconds. A
        // difference of 0 gives fixed text, 45 gives a minutes label, and 1440 or more switches to
        // the full date from DateUtils.formatDateTime.
        if (divMin == 0) {
            this.holder.timeText.setText("刚刚");
        } else if (divMin < 60) {
            this.holder.timeText.setText(divMin + "分钟前");
        } else if (divMin >= 60 && divMin < 24 * 60) {
            // The hour count is whole hours. For example, 90 minutes gives 1 hour.
            long h = divMin / 60;
            this.holder.timeText.setText(h + "小时前");
        } else if (divMin >= 24 * 60) {
            this.holder.timeText.setText(DateUtils.formatDateTime(new Date(bean.time * 1000)));
        }

        // 订单状态
        if (bean.status == -1) {
            // Status -1 gets one text color and every other status gets another; both branches set
            // it, so a recycled row never keeps the old color.
            this.holder.statusText.setTextColor(Color.parseColor("#b3b3b3"));
        } else {
            this.holder.statusText.setTextColor(Color.parseColor("#fda70f"));
        }
        this.holder.statusText.setText(bean.statusname);

        // 商铺名
        this.holder.shopNameText.setText(bean.shopname);

        // 商品数量
        this.holder.countText.setText("共" + bean.productcount + "件" + "     " +
                this.fragment.getResources().getString(R.string.tv_goods_total));

        // 订单总价
        this.holder.priceText.setText(bean.price + "元");

        // Every row shares the fragment as its listener, and the tag tells the listener which
        // row's button was pressed. The tag is rewritten on each bind because a row is reused for
        // other positions.
        this.holder.actionButton.setOnClickListener(this.fragment);
        this.holder.actionButton.setTag(position);

        return convertView;
    }
}
