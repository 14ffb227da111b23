package com.lorlato.quickpickapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final ClearRecordsListener clearRecordsListener;

    DeleteClickListener(ClearRecordsListener clearRecordsListener) {
        this.clearRecordsListener = clearRecordsListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // "where 1" matches every row, so the whole winners table is emptied.
        String sql = String.format("delete from %s where 1", "winners");
        try {
            // Uses the db opened during ball-set generation. MainActivity opens only after the
            // delete succeeds, and only SQLException is caught.
            clearRecordsListener.settingsActivity.db.execSQL(sql);
            clearRecordsListener.settingsActivity.startActivity(new Intent(clearRecordsListener.settingsActivity,
                    MainActivity.class));
        }catch(SQLException e){
            e.printStackTrace();
        }
    }
}
