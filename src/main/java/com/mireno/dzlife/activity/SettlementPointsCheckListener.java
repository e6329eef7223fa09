/*
 * Applies or withdraws the points discount when the points checkbox changes, then refreshes the
 * settlement view.
 */
package com.mireno.dzlife.activity;

import android.widget.CompoundButton;

final class SettlementPointsCheckListener
	implements CompoundButton.OnCheckedChangeListener
{

	final SettlementCenterActivity activity;

	SettlementPointsCheckListener(SettlementCenterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// For example, 250 points give a discount of 2.5; unchecking resets both the discount and
		// usePointsFlag to 0.
		if(isChecked)
		{
			// every 100 points give one unit of discount
			activity.pointsDiscount = activity.settlementInfo.points / 100D;
			activity.usePointsFlag = 1;
		} else
		{
			activity.pointsDiscount = 0.0D;
			activity.usePointsFlag = 0;
		}
		this.activity.refreshView();
	}
}
