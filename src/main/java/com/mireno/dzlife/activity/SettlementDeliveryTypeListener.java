/*
 * Reacts to the choice between pickup and delivery on the settlement screen. Each choice sets
 * which layouts show, sets the freight, and takes the delivery type from
 * settlementInfo.deliverytype by id. It then calls refreshView and rebuilds the payment radios
 * from that type's payment list. The two branches differ only in the layouts, the freight and the
 * id they look for, so a change to one usually belongs in both.
 */
package com.mireno.dzlife.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.mireno.dzlife.R;
import com.mireno.dzlife.bean.SettlementInfoBean;

import java.util.Iterator;

final class SettlementDeliveryTypeListener
	implements RadioGroup.OnCheckedChangeListener
{
	final SettlementCenterActivity activity;

	SettlementDeliveryTypeListener(SettlementCenterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch(checkedId)
		{
		// Any other id changes nothing.
		default:
			break;

		case R.id.pickup_type_radio:
			// Pickup hides the address and shows the pickup shop.
			this.activity.addressLayout.setVisibility(View.GONE);
			this.activity.shopPickupLayout.setVisibility(View.VISIBLE);
			// Pickup carries no freight.
			this.activity.freight = 0.0D;
			// Takes the first delivery type with id 2; if none matches, deliveryType keeps
			// whatever value it held before.
			Iterator iterator1 = this.activity.settlementInfo.deliverytype.iterator();
			do
			{
				if(!iterator1.hasNext())
					break;
				SettlementInfoBean.DeliveryType type = (SettlementInfoBean.DeliveryType)iterator1.next();
				if(type.id != 2)
					continue;
				this.activity.deliveryType = type;
				break;
			} while(true);
			this.activity.refreshView();
			// With one payment option the divider is hidden and only that option's radio shows: id
			// 5 gives payType 5 on the online radio, and any other id gives payType 1 on the
			// offline radio.
			if(this.activity.deliveryType.paymenttype.size() == 1)
			{
				this.activity.dividerView.setVisibility(View.GONE);
				if(this.activity.deliveryType.paymenttype.get(0).id == 5)
				{
					this.activity.payType = 5;
					this.activity.onlinePayRadio.setVisibility(View.VISIBLE);
					this.activity.offlinePayRadio.setVisibility(View.GONE);
					this.activity.onlinePayRadio.setChecked(true);
				} else
				{
					this.activity.payType = 1;
					this.activity.onlinePayRadio.setVisibility(View.GONE);
					this.activity.offlinePayRadio.setVisibility(View.VISIBLE);
					this.activity.offlinePayRadio.setChecked(true);
				}
			} else
			if(this.activity.deliveryType.paymenttype.size() == 2)
			{
				// Two options show both radios with the divider and preselect online as payType 5.
				this.activity.payType = 5;
				this.activity.dividerView.setVisibility(View.VISIBLE);
				this.activity.onlinePayRadio.setChecked(true);
				this.activity.onlinePayRadio.setVisibility(View.VISIBLE);
				this.activity.offlinePayRadio.setVisibility(View.VISIBLE);
			} else
			{
				// Any other size, including an empty list, is treated like two options.
				this.activity.payType = 5;
				this.activity.dividerView.setVisibility(View.VISIBLE);
				this.activity.onlinePayRadio.setChecked(true);
				this.activity.onlinePayRadio.setVisibility(View.VISIBLE);
				this.activity.offlinePayRadio.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.delivery_type_radio:
			this.activity.addressLayout.setVisibility(View.VISIBLE);
			this.activity.shopPickupLayout.setVisibility(View.GONE);
			// Delivery charges the shipment amount from the settlement info.
			this.activity.freight = this.activity.settlementInfo.shipment;
			// Same search as for pickup, but for the delivery type with id 1.
			Iterator iterator = this.activity.settlementInfo.deliverytype.iterator();
			do
			{
				if(!iterator.hasNext())
					break;
				SettlementInfoBean.DeliveryType type = (SettlementInfoBean.DeliveryType)iterator.next();
				if(type.id != 1)
					continue;
				this.activity.deliveryType = type;
				break;
			} while(true);
			this.activity.refreshView();
			// Same payment rules as in the pickup branch.
			if(this.activity.deliveryType.paymenttype.size() == 1)
			{
				this.activity.dividerView.setVisibility(View.GONE);
				if(this.activity.deliveryType.paymenttype.get(0).id == 5)
				{
					this.activity.payType = 5;
					this.activity.onlinePayRadio.setVisibility(View.VISIBLE);
					this.activity.offlinePayRadio.setVisibility(View.GONE);
					this.activity.onlinePayRadio.setChecked(true);
				} else
				{
					this.activity.payType = 1;
					this.activity.onlinePayRadio.setVisibility(View.GONE);
					this.activity.offlinePayRadio.setVisibility(View.VISIBLE);
					this.activity.offlinePayRadio.setChecked(true);
				}
			} else
			if(this.activity.deliveryType.paymenttype.size() == 2)
			{
				this.activity.payType = 5;
				this.activity.dividerView.setVisibility(View.VISIBLE);
				this.activity.onlinePayRadio.setChecked(true);
				this.activity.onlinePayRadio.setVisibility(View.VISIBLE);
				this.activity.offlinePayRadio.setVisibility(View.VISIBLE);
			} else
			{
				this.activity.payType = 5;
				this.activity.dividerView.setVisibility(View.VISIBLE);
				this.activity.onlinePayRadio.setChecked(true);
				this.activity.onlinePayRadio.setVisibility(View.VISIBLE);
				this.activity.offlinePayRadio.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
