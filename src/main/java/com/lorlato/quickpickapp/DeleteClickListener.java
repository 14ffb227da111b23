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
        // "where 1" matches every row, so the whole quick pick table is emptied.
        String sql = String.format("delete from %s where 1", DbHelper.DB_Table);
        try {
            // MainActivity opens only after the delete succeeds, and only SQLException is caught.
            new DbHelper(clearRecordsListener.settingsActivity).getWritableDatabase().execSQL(sql);
            clearRecordsListener.settingsActivity.startActivity(new Intent(clearRecordsListener.settingsActivity,
                    MainActivity.class));
        }catch(SQLException e){
            e.printStackTrace();
        }
    }
}
