/*
 * Binds a list of GoodsBean items to grid cells for an Android adapter view. setGoods hands over
 * the list, and getCount reports its size, or zero while none is set. getView inflates or recycles
 * a cell and reaches its child views through a GoodsHolder kept in the cell's tag. It then fills
 * in the image, name, price and amount label. Every cell shares the ImageLoader singleton, one set
 * of display options and one fade-in listener.
 */
package com.mireno.dzlife.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.customer.FadeInImageListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public final class GoodsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Holds the cell being bound by the current getView call; each call replaces it, so it has
     * meaning only inside that call.
     */
    private GoodsHolder holder;
    private ArrayList<GoodsBean> goods;
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener displayListener;

    public GoodsAdapter(Activity activity) {
        this.imageLoader = ImageLoader.getInstance();
        this.displayListener = new FadeInImageListener();
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All cells share these options: the stub drawable shows while loading, for an empty URI
        // and on failure, and bitmaps are cached in memory and on disk.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .cacheInMemory()
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the caller's list by reference; the view shows it the next time it queries the
     * adapter, for example after notifyDataSetChanged.
     */
    public final void setGoods(ArrayList<GoodsBean> goods) {
        this.goods = goods;
    }

    @Override
    public final int getCount() {
        return this.goods != null ? this.goods.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.goods.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GoodsBean bean = this.goods.get(position);

        // With no cell to recycle, a new one is inflated and its children are looked up once, then
        // stored in the tag so later reuses skip findViewById.
        if (null == convertView) {
            this.holder = new GoodsHolder(this);
            convertView = this.inflater.inflate(R.layout.grid_item_shop, null);
            this.holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            this.holder.nameText = (TextView) convertView.findViewById(R.id.grid_item_name);
            this.holder.priceText = (TextView) convertView.findViewById(R.id.grid_item_price);
            this.holder.amountText = (TextView) convertView.findViewById(R.id.grid_item_amount);
            convertView.setTag(this.holder);
        } else {
            this.holder = (GoodsHolder) convertView.getTag();
        }

        // 加载图片
        this.imageLoader.displayImage(bean.imgurl, this.holder.imageView, this.displayOptions, this.displayListener);

        this.holder.nameText.setText(bean.name);
        // The price is appended as a double, so 12.5 shows as ￥12.5 and 12 shows as ￥12.0.
        this.holder.priceText.setText("￥" + bean.price);
        // Both branches set visibility because a recycled cell may still carry the previous item's
        // state; the amount text is written in either case.
        if (bean.amount > 0) {
            this.holder.amountText.setVisibility(View.VISIBLE);
        } else {
            this.holder.amountText.setVisibility(View.GONE);
        }
        this.holder.amountText.setText(bean.amount + "");

        return convertView;
    }
}
