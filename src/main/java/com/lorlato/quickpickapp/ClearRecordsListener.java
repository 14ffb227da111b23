package com.lorlato.quickpickapp;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before clearing records; holds the activity so the dialog handlers can
 * reach it.
 */
class ClearRecordsListener implements View.OnClickListener {
    final SettingsActivity settingsActivity;

    ClearRecordsListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;

    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(settingsActivity)
                .setMessage("Sure to clear all records in quick pick list?")
                .setPositiveButton("Delete", new DeleteClickListener(ClearRecordsListener.this))
                .setNegativeButton("Cancel", new CancelClickListener(ClearRecordsListener.this))
                .show();
    }
}
