/*
 * Builds and shows an exit dialog the moment it is constructed, and keeps no reference to it. Yes
 * dismisses the dialog and finishes the given activity, while No only dismisses it.
 */
package com.myapp.mehandi_design_offline.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks whether to exit. Yes finishes the activity; No closes the dialog and stays.
 */
public class Logout_Dialog {

    public Logout_Dialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing before finish keeps the dialog from outliving its activity's
                        // window.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
