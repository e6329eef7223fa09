/*
 * Reports the outcome of a social share with a toast. Status code 200 also marks the dialog's
 * current key as shared in its clickedMap. 40000 shows a cancelled message, and every other code
 * shows a failure message that includes the code.
 */
package com.mireno.dzlife.customer;

import com.mireno.dzlife.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class ShareResultListener implements SocializeListeners.SnsPostListener {
    final ShareDialog dialog;
    ShareResultListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onComplete(SHARE_MEDIA platform, int stCode,
                           SocializeEntity entity) {
        if (stCode == 200) {
            dialog.clickedMap.put(dialog.currentKey, true);
            ToastUtil.show("分享成功");

        } else if (stCode == 40000) {
            ToastUtil.show("取消分享");

        } else {
            ToastUtil.show("分享失败 : error code : " + stCode);

        }

    }
}
