/*
 * Builds the home page header and binds a banner gallery to a list of activity items. createView
 * inflates the layout, finds the scroll view, gallery, indicator and banner container, sizes the
 * gallery, and wires its change, click and touch listeners. setActivities then shows or hides the
 * banner, draws the page dots and feeds the adapter. The listener objects read this class's
 * package fields to do their work.
 */
package com.mireno.dzlife.customer;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.BaseActivity;
import com.mireno.dzlife.adapter.ActivityBannerAdapter;
import com.mireno.dzlife.bean.HomeDataBean;
import com.mireno.dzlife.bean.PoiBean;
import com.mireno.dzlife.utils.DeviceUtils;

import java.util.ArrayList;

public final class HomeHeaderView {
    public ActivityBannerAdapter adapter;
    BaseActivity              activity;
    public CustomHomeGallery  gallery;
    HomeHeaderListener        headerListener;
    CustomScrollView          scrollView;
    ArrayList<HomeDataBean.AcitivityItem> activities;
    PoiBean                   poi;
    ImageView                 indicatorImage;
    private RelativeLayout    bannerContainer;

    public HomeHeaderView(BaseActivity activity) {
        this.activity = activity;
    }

    public final View createView() {
        View headerView = View.inflate(activity, R.layout.home_header, null);
        scrollView = (CustomScrollView) headerView.findViewById(R.id.home_scroll_view);
        scrollView.setParentActivity(activity);
        gallery = (CustomHomeGallery) headerView.findViewById(R.id.home_gallery);
        indicatorImage = (ImageView) headerView.findViewById(R.id
                                                                           .home_activity_image_indicator);
        bannerContainer = (RelativeLayout) headerView.findViewById(R.id.banner_container);
        // The gallery is as wide as the screen and half as tall; e.g. a width of 1080 px gives
        // 1080 by 540.
        int width = DeviceUtils.getDisplayMetrics(activity).widthPixels;
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(width, width / 2);
        gallery.setLayoutParams(lp);

        gallery.setOnItemChanged(changeListener);
        gallery.setOnItemClick(clickListener);
        gallery.setOnTouchListener(touchListener);
        // Reapplies any list set before the views existed; setActivities must not run before
        // createView, because both of its branches use bannerContainer.
        setActivities(activities);
        return headerView;
    }

    public final void setPoi(PoiBean poi) {
        this.poi = poi;
    }

    public final void setActivities(ArrayList<HomeDataBean.AcitivityItem> activities) {
        this.activities = activities;
        if (this.activities != null && activities.size() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            // 0 % size is always 0, so the first dot is highlighted; 50 and 4 are passed to
            // drawPoint unchanged.
            Bitmap indicator = CustomHomeGallery.drawPoint(activities.size(),
                                                                0 %activities.size(), activity,
                                                                R.drawable.page_indicator,
                                                                R.drawable.page_indicator_focused,
                                                                50, 4);
            indicatorImage.setImageBitmap(indicator);

            // The adapter is created once and reused; later lists are handed to it, set on the
            // gallery again and announced with notifyDataSetChanged.
            if (adapter == null) {
                adapter = new ActivityBannerAdapter(activity);
                adapter.setActivities(activities);
                gallery.setAdapter(adapter);
            } else {
                adapter.setActivities(activities);
                gallery.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }


    private OnItemClickListener clickListener = new HomeActivityClickListener(this);

    private OnItemChangedListener changeListener = new HomePageIndicatorListener(this);

    /**
     * Touch-down coordinates written by HomeTouchListener and compared on later move and up
     * events.
     */
    float touchDownX = 0.0f;
    float touchDownY = 0.0f;

    private View.OnTouchListener touchListener = new HomeTouchListener(this);
}
