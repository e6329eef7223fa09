/*
 * Shows the "me" tab. refreshOnResume re-reads the login state from AppPreferences and switches
 * between the user info block and a login button. Each menu row opens its own activity, but the
 * favorite, integral, feedback, coupon and address rows first require a non-empty "account"
 * preference and otherwise show BaseFragment's login dialog. The fragment sends no requests, so
 * onDataEvent and initData do nothing.
 */
package com.mireno.dzlife.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.AddressManageActivity;
import com.mireno.dzlife.activity.CouponActivity;
import com.mireno.dzlife.activity.FeedBackActivity;
import com.mireno.dzlife.activity.LoginActivity;
import com.mireno.dzlife.activity.MyFavoriteActivity;
import com.mireno.dzlife.activity.MyIntegralActivity;
import com.mireno.dzlife.activity.ShowUserInfoActivity;
import com.mireno.dzlife.event.Response;
import com.mireno.dzlife.utils.AppPreferences;
import com.mireno.dzlife.utils.PriceFormatter;

public class MeFragment extends BaseFragment {
	
	
	public static final String MY_TAG = MeFragment.class.getSimpleName();
	
	private TextView titleText;
	private TextView nickName;
	private TextView accountText;
	private RelativeLayout favoriteItem;
	
	@Override
	protected final View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_me, null);
	}

	private Button loginButton;
	@Override
	protected final void initViews(){
		titleText = (TextView) rootView.findViewById(R.id.title_text);
		nickName = (TextView) rootView.findViewById(R.id.me_nickname);
		accountText =(TextView) rootView.findViewById(R.id.account);
		
		loginButton = (Button) rootView.findViewById(R.id.login_btn);
		
		favoriteItem = (RelativeLayout) rootView.findViewById(R.id.me_favorite_layout);
		integralItem =  (RelativeLayout) rootView.findViewById(R.id.integral_layout);
		feedbackItem =  (RelativeLayout) rootView.findViewById(R.id.feedback_layout);
		couponItem =  (RelativeLayout) rootView.findViewById(R.id.coupon_layout);
		userInfoItem = (RelativeLayout) rootView.findViewById(R.id.user_info_layout);
		addressItem =  (RelativeLayout) rootView.findViewById(R.id.address_layout);
		userInfoLayout =  (LinearLayout) rootView.findViewById(R.id.user_info_login_layout);
		
		
		titleText.setText(getResources().getString(R.string.title_me_tab));
		// Only the login button and five rows get listeners here; userInfoItem's listener is set
		// or cleared in refreshOnResume according to the login state.
		loginButton.setOnClickListener(this);
		favoriteItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		integralItem.setOnClickListener(this);
		couponItem.setOnClickListener(this);
		addressItem.setOnClickListener(this);
	}
	private LinearLayout userInfoLayout;
	private RelativeLayout integralItem;
	private RelativeLayout feedbackItem;
	private RelativeLayout couponItem;
	private RelativeLayout userInfoItem;
	private RelativeLayout addressItem;
	@Override
	public final void onDataEvent(Response response, Object result) {
	}

	@Override
	public final void initData() {
	}
	
	@Override
	public final void refreshOnResume() {
		// Logged-in here means a non-empty "usertoken" preference, whereas the row checks in
		// onClick test "account" instead.
		if(AppPreferences.getInstance().getString("usertoken", "").length()>0){
			userInfoLayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			// The nickname is read from the "nike_name" key exactly as spelled, and the account is
			// formatted by PriceFormatter.formatAccount.
			nickName.setText(AppPreferences.getInstance().getString("nike_name", ""));
			accountText.setText(PriceFormatter.formatAccount(AppPreferences.getInstance().getString("account", "")));
			// The user info row reacts to clicks only while logged in; clearing the listener in
			// the else branch stops it from opening ShowUserInfoActivity after logout.
			userInfoItem.setOnClickListener(this);
		}else{
			userInfoLayout.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			userInfoItem.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// The login button always opens LoginActivity, with no state check.
			startActivity(new Intent(baseActivity,LoginActivity.class));
			break;
		case R.id.me_favorite_layout:
			// Example: with no "account" stored, getString returns its "" default, the length is
			// 0, and the login dialog appears instead of MyFavoriteActivity; the next four rows
			// repeat this check.
			if(!(AppPreferences.getInstance().getString("account", "").length()>0)){
				showLoginDialog(baseActivity);
			}else{
				startActivity(new Intent(baseActivity,MyFavoriteActivity.class));
			}
			break;
		case R.id.integral_layout:
			if(!(AppPreferences.getInstance().getString("account", "").length()>0)){
				showLoginDialog(baseActivity);
			}else{
				startActivity(new Intent(baseActivity,MyIntegralActivity.class));
			}
			break;
		case R.id.feedback_layout:
			if(!(AppPreferences.getInstance().getString("account", "").length()>0)){
				showLoginDialog(baseActivity);
			}else{
				startActivity(new Intent(baseActivity,FeedBackActivity.class));
			}
			break;
		case R.id.coupon_layout:
			if(!(AppPreferences.getInstance().getString("account", "").length()>0)){
				showLoginDialog(baseActivity);
			}else{
				startActivity(new Intent(baseActivity,CouponActivity.class));
			}
			break;
		case R.id.address_layout:
			if(!(AppPreferences.getInstance().getString("account", "").length()>0)){
				showLoginDialog(baseActivity);
			}else{
				startActivity(new Intent(baseActivity,AddressManageActivity.class));
			}
			break;
		case R.id.user_info_layout:
			// No login check is needed here, because this listener is attached only while
			// "usertoken" is non-empty.
			startActivity(new Intent(baseActivity,ShowUserInfoActivity.class));
			break;
		default:
			break;
		}
	}
}
