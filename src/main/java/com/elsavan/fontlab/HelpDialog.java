package com.elsavan.fontlab;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Tells how to use the editor; MainActivityPaper shows it on its first starts.
 */
public class HelpDialog extends Dialog {

    public HelpDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_dialog);
    }
}
