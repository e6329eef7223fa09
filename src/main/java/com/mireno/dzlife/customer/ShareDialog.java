/*
 * Offers WeChat friend and WeChat Moments sharing through the Umeng social SDK. The constructor
 * registers two WeChat handlers with the SDK, the second flagged for Moments, and turns off
 * compression toasts on both. Callers pass the title, text, target link and optional image URL
 * through setShareData before a tap. onClick builds the content for the tapped entry, posts it
 * with one shared result listener and dismisses the dialog. Each entry first records its key in
 * currentKey, then refuses to post, showing a toast, when clickedMap already maps that key to
 * true.
 */
package com.mireno.dzlife.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.mireno.dzlife.R;
import com.mireno.dzlife.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private Context context;
	
	private String content;
	private String title;
	private String targetUrl;
	private String imageUrl;
	
	/**
	 * One service instance serves both entries. setShareMedia replaces its content before each
	 * post.
	 */
	private UMSocialService socialService = UMServiceFactory.getUMSocialService("myshare");
	
	/* 记录各分享入口是否已分享过，用于防止重复分享 */
	Map<String, Boolean> clickedMap = new HashMap<String, Boolean>();
	/**
	 * Key of the most recently tapped entry. It is set even when the post is then refused.
	 */
	String currentKey = "";
	
	private RelativeLayout wxFriendCircleLayout;
	private RelativeLayout wxFriendLayout;
	
	
	public ShareDialog(Context context) {
		super(context);
		this.context = context;
		UMWXHandler wxHandler = new UMWXHandler(context,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(context,"YOUR_WX_APP_ID","YOUR_WX_APP_SECRET");
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * Only stores the values. Nothing is sent until an entry is tapped, and a null imageUrl shares
	 * without an image.
	 */
	public final void setShareData(String title, String content, String targetUrl, String imageUrl) {
		this.targetUrl = targetUrl;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Field initializers run after super() and before the constructor body, so this listener
	 * exists before any click. It is used for both platforms.
	 */
	SnsPostListener postListener = new ShareResultListener(this);
	
	@Override
	public void onClick(View v) {
		switch( v.getId() )
		{
			case R.id.rl_share_wx:
			{
				currentKey = "rlWXFriend";
				// A missing key counts as not yet shared. Only a stored true blocks, and the value
				// is unboxed only after the null check.
				if( clickedMap.get(currentKey) != null
						&& clickedMap.get(currentKey).booleanValue() )
				{
					ToastUtil.show("不能重复分享");
					return;
				}
				
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(content);
				weixinContent.setTitle(title);
				weixinContent.setTargetUrl(targetUrl);
				if( imageUrl != null )
					weixinContent.setShareMedia(new UMImage(getContext(), imageUrl));
				
				socialService.setShareMedia(weixinContent);
				// Turns off the SDK's own toast for this post.
				socialService.getConfig().closeToast();
				socialService.postShare(context, SHARE_MEDIA.WEIXIN, postListener);
				
				// Dismisses right after postShare is called. Any outcome is reported to
				// postListener.
				dismiss();
				break;
			}
			
			case R.id.rl_share_wx_circle:
			{
				// The Moments entry uses its own key, so a block on the friend entry does not stop
				// this one.
				currentKey = "rlWXFriendCircle";
				if( clickedMap.get(currentKey) != null
						&& clickedMap.get(currentKey).booleanValue() )
				{
					ToastUtil.show("不能重复分享");
					return;
				}
				
				CircleShareContent circleShareContent = new CircleShareContent();
				circleShareContent.setShareContent(content);
				circleShareContent.setTitle(title);
				circleShareContent.setTargetUrl(targetUrl);
				if( imageUrl != null )
					circleShareContent.setShareMedia(new UMImage(getContext(), imageUrl));
				socialService.setShareMedia(circleShareContent);
				socialService.getConfig().closeToast();
				socialService.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, postListener);
				
				dismiss();
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		
		this.wxFriendCircleLayout = (RelativeLayout) findViewById(R.id.rl_share_wx_circle);
		this.wxFriendLayout = (RelativeLayout) findViewById(R.id.rl_share_wx);
	
		// Both layouts share this dialog's onClick, which tells them apart by view id.
		this.wxFriendCircleLayout.setOnClickListener(this);
		this.wxFriendLayout.setOnClickListener(this);
	}

}
