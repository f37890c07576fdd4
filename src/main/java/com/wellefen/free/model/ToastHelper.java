package com.wellefen.free.model;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Shows the string resource for Toast.LENGTH_LONG.
     */
    public static void showToast(int resourceId, Context ctx)
    {
        String errorSharing = ctx.getResources().getString(resourceId);
        Toast.makeText(ctx, errorSharing, Toast.LENGTH_LONG).show();
    }

}
