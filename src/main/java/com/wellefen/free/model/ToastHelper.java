/*
 * Looks up a string resource through the context and shows it as a long-duration toast.
 */
package com.wellefen.free.model;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(int resourceId, Context ctx)
    {
        String message = ctx.getResources().getString(resourceId);
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }

}
