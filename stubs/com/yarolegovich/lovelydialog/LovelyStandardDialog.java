// Stand-in for LovelyDialog's LovelyStandardDialog, which is not served here: a platform
// AlertDialog with the title, message, icon and buttons the callers set. A button runs its
// listener and closes the dialog. The header colour and title gravity are not drawn.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class LovelyStandardDialog {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int buttonsColorRes;
    private int messageGravity = -1;

    public LovelyStandardDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        buttonsColorRes = colorRes;
        return this;
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return this;
    }

    public LovelyStandardDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public LovelyStandardDialog setTitleGravity(int gravity) {
        return this;
    }

    public LovelyStandardDialog setMessageGravity(int gravity) {
        messageGravity = gravity;
        return this;
    }

    public LovelyStandardDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public LovelyStandardDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, relay(listener));
        return this;
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, relay(listener));
        return this;
    }

    /** Shows the dialog and returns it. */
    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        if (buttonsColorRes != 0) {
            int color = context.getColor(buttonsColorRes);
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which) != null) dialog.getButton(which).setTextColor(color);
            }
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (messageGravity != -1 && message != null) message.setGravity(messageGravity);
        return dialog;
    }

    // The platform closes the dialog after the click; the listener gets the pressed button.
    private static DialogInterface.OnClickListener relay(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
