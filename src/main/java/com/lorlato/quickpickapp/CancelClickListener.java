/*
 * Handles the Cancel button of the clear-records confirmation dialog by doing nothing, so no
 * records are deleted.
 */
package com.lorlato.quickpickapp;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ClearRecordsListener clearRecordsListener;

    CancelClickListener(ClearRecordsListener clearRecordsListener) {
        this.clearRecordsListener = clearRecordsListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
