package com.norbero.util;

import android.content.Context;
import android.content.Intent;

public class CommUtils {

    /**
     * True where some activity answers the intent.
     */
    public static boolean canTurn(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
