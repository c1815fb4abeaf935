/*
 * A dialog showing a message under layout_loading_dialog, built only through Builder, which
 * collects the message and whether Back can cancel it before create() puts them on a new dialog.
 */
package com.elvara.common.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elvara.common.R;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    /**
     * Private, so callers must go through Builder.
     */
    private LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // The content view must be set before the message view can be looked up.
            dialog.setContentView(R.layout.layout_loading_dialog);
            ((TextView) dialog.findViewById(R.id.message)).setText(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
