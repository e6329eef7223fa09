/*
 * Base fragment mirroring TXAbsActivity. It keeps the attached activity, stays registered on
 * EventBus from onCreate to onDestroy, and creates a handler, image loader and progress dialog
 * before calling initData. onCreateView builds rootView through createView and then calls
 * initViews, so views exist only from that point. refreshOnResume runs on every resume.
 */
package com.mireno.dzlife.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireno.dzlife.R;

import de.greenrobot.event.EventBus;

public abstract class TXAbsFragment extends Fragment implements View.OnClickListener {

	public Activity activity;
	public Handler handler;

	public ImageLoader imageLoader;
	public View rootView;
	public TXProgressDialog progressDialog;
	
	protected abstract View createView(LayoutInflater layoutInflater);
	
	protected abstract void initViews();
	
	public abstract void initData();
	
	public abstract void refreshOnResume();

	public final void showProgressDialog() {
		progressDialog.setMessage(getString(R.string.loading_processing));
		progressDialog.show();
	}

	public final void hideProgressDialog() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cleared in onDetach, so it is null outside the attach-to-detach span.
		this.activity = activity;

		// Logs where this call is made, when debug logging is on.
		Logger.logException(new Exception());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		EventBus.getDefault().register(this);
		
		handler = new Handler();
		this.imageLoader = ImageLoader.getInstance();
		// Uses the activity saved in onAttach, which runs before onCreate.
		this.progressDialog = TXProgressDialog.create(activity);
		this.progressDialog.setCanceledOnTouchOutside(false);
		// initData runs before onCreateView, so rootView and its views are still null here.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = createView(inflater);
		initViews(); 
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;

		Logger.logException(new Exception());
	}

	public abstract void onEventMainThread(Object event);

	@Override
	public void onResume() {
		super.onResume();
		refreshOnResume();
	}
}
