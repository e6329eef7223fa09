/*
 * Both branches clear pointsDiscount before computing the payable amount, so switching payment
 * type drops any points discount until it is applied again.
 */
package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.mireno.dzlife.R;
import com.mireno.dzlife.utils.PriceFormatter;

/**
 * Switches between online and offline payment: sets payType, turns the coupon on or off and
 * recomputes the payable amount.
 */
final class SettlementPayTypeListener
	implements RadioGroup.OnCheckedChangeListener
{

	final SettlementCenterActivity activity;

	SettlementPayTypeListener(SettlementCenterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch(checkedId)
		{
		default:
			break;

		case R.id.online_pay_radio:
			this.activity.pointsCouponLayout.setVisibility(View.VISIBLE);
			this.activity.payType = 5;
			this.activity.couponCountText.setText(this.activity.settlementInfo.coupons + "张");
			// The activity itself handles taps on the coupon row.
			this.activity.couponLayout.setOnClickListener(this.activity);
			this.activity.couponDiscountText.setText("-\uFFE5" + this.activity.couponCost);
			this.activity.pointsDiscount = 0.0D;
			// Payable is goodsTotal + freight - pointsDiscount - couponCost; for example 50 + 5 -
			// 0 - 10 formats 45.
			this.activity.payableText.setText("\uFFE5" + PriceFormatter.format(this.activity.goodsTotal + this.activity.freight - this.activity.pointsDiscount - this.activity.couponCost));
			break;

		case R.id.offline_pay_radio:
			this.activity.pointsCouponLayout.setVisibility(View.GONE);
			this.activity.payType = 1;
			this.activity.couponCountText.setText("0张");
			// Clearing the click listener makes the coupon row ignore taps under offline payment.
			this.activity.couponLayout.setOnClickListener(null);
			this.activity.couponDiscountText.setText("-\uFFE50");
			this.activity.pointsDiscount = 0.0D;
			// Offline payment subtracts no coupon: 50 + 5 - 0 - 0 formats 55.
			this.activity.payableText.setText("\uFFE5" + PriceFormatter.format(this.activity.goodsTotal + this.activity.freight - this.activity.pointsDiscount - 0.0D));
			break;
		}
	}
}
