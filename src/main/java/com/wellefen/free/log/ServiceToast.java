/*
 * Shows a short toast with the stored text and context when run, so the display is done by
 * whatever thread or handler runs it.
 */
package com.wellefen.free.log;

import android.content.Context;
import android.widget.Toast;

public class ServiceToast implements Runnable {

    private String txt;
    private Context ctx;

    public ServiceToast(Context context, String string) {
        this.txt = string;
        this.ctx = context;
    }

    @Override
    public void run() {
        Toast.makeText(ctx, txt, Toast.LENGTH_SHORT).show();
    }
}
