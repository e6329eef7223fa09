/*
 * Notified by AlertDialogConfirmListener after the dialog has been dismissed on confirm.
 */
package com.mireno.dzlife.customer;

public interface AlertDialogCallback {
    public void onConfirm();
}
