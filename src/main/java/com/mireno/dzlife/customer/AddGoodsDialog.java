/*
 * Pop-up shown over the shop product search page that displays one goods item with its image,
 * name, price and amount, and offers plus, minus and confirm buttons. The activity constructor
 * builds image options that show a default drawable while loading, for an empty URI and on
 * failure, and that cache in memory and on disk. onCreate inflates the layout, looks up the views
 * and wires the clicks. The owning activity handles the confirm click itself. showGoods fills the
 * views afterwards, so it can only run once the dialog has been created.
 */
package com.mireno.dzlife.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireno.dzlife.R;
import com.mireno.dzlife.activity.ShopProductSearchActivity;
import com.mireno.dzlife.bean.GoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 顾客端,内嵌于店铺商品搜索页面的增加商品弹出窗口
 * 
 */
public class AddGoodsDialog extends Dialog {

	GoodsBean goods;
	
	private ShopProductSearchActivity activity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	/**
	 * One fade-in listener is reused for every image load.
	 */
	private ImageLoadingListener loadingListener = new FadeInImageListener();

	private ImageView goodsImage;

	private TextView nameView;

	TextView amountView;

	private TextView priceView;

	private Button minusButton;

	private Button plusButton;

	private Button confirmButton;
	private FrameLayout overlay;

	public AddGoodsDialog(ShopProductSearchActivity activity)
	{
		super(activity, R.style.AddGoodsDialogTheme);
		this.activity = activity;
		
		this.displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_image)
			.showImageForEmptyUri(R.drawable.default_image)
			.showImageOnFail(R.drawable.default_image)
			.cacheInMemory()
			.cacheOnDisc(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	}

	/**
	 * Sets neither activity nor displayOptions. Both the confirm listener and the image options
	 * come only from the activity constructor.
	 */
	public AddGoodsDialog(Context context) {
		super(context);
	}

	/**
	 * Requires onCreate to have run, since the views are null until then. A price of 12.5 shows as
	 * ￥12.5. An amount of 3 becomes the text "3" by concatenation with an empty string.
	 */
	public final void showGoods(GoodsBean goods) {
		this.goods = goods;
		this.imageLoader.displayImage(goods.imgurl, this.goodsImage, this.displayOptions, this.loadingListener);
		this.nameView.setText(goods.name);
		this.priceView.setText("￥" + goods.price);
		this.amountView.setText(goods.amount + "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The window resizes when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		setContentView(R.layout.dialog_add_goods);
		
		this.amountView = (TextView) findViewById(R.id.add_goods_amount);
		this.nameView = (TextView) findViewById(R.id.add_goods_name);
		this.priceView = (TextView) findViewById(R.id.add_goods_price);
		this.minusButton = (Button) findViewById(R.id.add_goods_minus);
		this.plusButton = (Button) findViewById(R.id.add_goods_plus);
		this.goodsImage = (ImageView) findViewById(R.id.add_goods_image);
		this.confirmButton = (Button) findViewById(R.id.btn_confirm_buy);
		this.overlay = (FrameLayout) findViewById(R.id.add_goods_overlay);
		
		// Each of these listeners receives this dialog instance.
		this.overlay.setOnClickListener(new AddGoodsDismissListener(this));
		this.plusButton.setOnClickListener(new AddGoodsIncrementListener(this));
		this.minusButton.setOnClickListener(new AddGoodsDecrementListener(this));
		// Compiles only because ShopProductSearchActivity is a View.OnClickListener, so the
		// activity handles confirm directly.
		this.confirmButton.setOnClickListener(this.activity);
	}
}
