package com.mireno.dzlife.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.dzlife.activity.ShopProductSearchActivity;
import com.mireno.dzlife.bean.GoodsBean;

/**
 * 顾客端,内嵌于店铺商品搜索页面的增加商品弹出窗口
 * 
 */
public class AddGoodsDialog extends Dialog {

	GoodsBean goods;
	
	private ShopProductSearchActivity activity;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener loadingListener = new FadeInImageListener();

	private ImageView goodsImage;

	private TextView nameView;

	TextView amountView;

	private TextView priceView;

	private Button minusButton;

	private Button plusButton;

	private Button confirmButton;
	private FrameLayout overlay;

	/**
	 * Only this constructor sets the activity and display options, so only dialogs built through
	 * it can load images and react to the confirm button.
	 */
	public AddGoodsDialog(ShopProductSearchActivity activity)
	{
		super(activity, 2131558543);
		this.activity = activity;
		
		this.displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
			.showStubImage(2130837647)
			.showImageForEmptyUri(2130837647)
			.showImageOnFail(2130837647)
			.cacheInMemory()
			.cacheOnDisc(true)
			.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
			.build();
	}

	/**
	 * Leaves activity and displayOptions null; onCreate then registers a null confirm listener.
	 */
	public AddGoodsDialog(Context context) {
		super(context);
	}

	/**
	 * The views are assigned in onCreate, so calling this before the dialog has been created
	 * throws NullPointerException.
	 */
	public final void showGoods(GoodsBean goods) {
		this.goods = goods;
		this.imageLoader.displayImage(goods.imgurl, this.goodsImage, this.displayOptions, this.loadingListener);
		this.nameView.setText(goods.name);
		this.priceView.setText("￥" + goods.price);
		// Concatenation passes a String, so setText never reads the number as a resource id.
		this.amountView.setText(goods.amount + "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes when the soft keyboard opens.
		getWindow().setSoftInputMode(16);
		
		setContentView(2130903087);
		
		this.amountView = ((TextView)findViewById(2131296490));
		this.nameView = ((TextView)findViewById(2131296485));
		this.priceView = ((TextView)findViewById(2131296486));
		this.minusButton = ((Button)findViewById(2131296489));
		this.plusButton = ((Button)findViewById(2131296491));
		this.goodsImage = ((ImageView)findViewById(2131296484));
		this.confirmButton = ((Button)findViewById(2131296492));
		this.overlay = ((FrameLayout)findViewById(2131296487));
		
		this.overlay.setOnClickListener(new AddGoodsDismissListener(this));
		this.plusButton.setOnClickListener(new AddGoodsIncrementListener(this));
		this.minusButton.setOnClickListener(new AddGoodsDecrementListener(this));
		// The hosting activity handles the confirm click and reads the chosen goods and amount
		// from this dialog.
		this.confirmButton.setOnClickListener(this.activity);
	}
}
