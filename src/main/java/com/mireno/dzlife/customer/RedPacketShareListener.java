/*
 * Closes the red packet dialog, then opens a new ShareDialog on the same context, filled with the
 * packet's title, description, link and image URL, and shows it.
 */
package com.mireno.dzlife.customer;

import android.view.View;

final class RedPacketShareListener implements View.OnClickListener {
    final RedPacketDialog dialog;
    RedPacketShareListener(RedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        ShareDialog shareDialog = new ShareDialog(this.dialog.getContext());
        shareDialog.setShareData(this.dialog.redPacket.redpackagetitle, this.dialog
                        .redPacket.redpackagedesc,
                                  this.dialog.redPacket.redpackageurl, this.dialog.redPacket
                                          .imgurl);
        shareDialog.show();
    }
}
