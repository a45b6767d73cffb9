/*
 * One shared instance shows a two-button confirm dialog for any activity and keeps no state
 * between calls.
 */
package com.syneno.slideshow.java;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class MyDialog {
    private static MyDialog instance;

    public static MyDialog getInstance() {
        if (instance == null) instance = new MyDialog();
        return instance;
    }

    /**
     * text1/listener1 is the negative button, text2/listener2 the positive one.
     */
    public void showDialogConfirm(Activity activity, int titleRes, int text1Res, int text2Res,
                                  DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        // titleRes is shown as the message; back cancels the dialog, which calls neither listener.
        new AlertDialog.Builder(activity)
                .setMessage(titleRes)
                .setNegativeButton(text1Res, listener1)
                .setPositiveButton(text2Res, listener2)
                .show();
    }
}
