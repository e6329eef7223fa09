/*
 * Shows shop reviews as list rows. setAssessments supplies the list, and getCount returns zero
 * while none is set. getView inflates or recycles a row through a ShopAssessHolder in its tag,
 * then sets the star rating, review text and time. Unlike the other adapters here, it loads no
 * images.
 */
package com.mireno.dzlife.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.ShopAssessListBean.ShopAssess;

import java.util.ArrayList;

public final class ShopAssessAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the row being bound by the current getView call; each call replaces it.
     */
    private ShopAssessHolder holder;
    private ArrayList<ShopAssess> assessments;

    public ShopAssessAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setAssessments(ArrayList<ShopAssess> assessments) {
        this.assessments = assessments;
    }

    @Override
    public final int getCount() {
        return this.assessments != null ? this.assessments.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.assessments.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ShopAssess bean = this.assessments.get(position);

        if (null == convertView) {
            this.holder = new ShopAssessHolder(this);
            convertView = this.inflater.inflate(R.layout.list_item_assess2, null);
            this.holder.contentText = (TextView) convertView.findViewById(R.id.assess_content);
            this.holder.timeText = (TextView) convertView.findViewById(R.id.assess_time);
            this.holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ShopAssessHolder) convertView.getTag();
        }

        // The rating bar shows bean.star directly.
        this.holder.ratingBar.setRating(bean.star);

        // An empty review hides the text view. Both branches reset visibility because recycled
        // rows keep their last state, and the text is set either way.
        if (bean.content.length() == 0) {
            this.holder.contentText.setVisibility(View.GONE);
        } else {
            this.holder.contentText.setVisibility(View.VISIBLE);
        }
        this.holder.contentText.setText(bean.content);
        this.holder.timeText.setText(bean.time);

        return convertView;
    }
}
