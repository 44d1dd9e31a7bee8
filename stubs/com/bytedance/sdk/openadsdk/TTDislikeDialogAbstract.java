/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): the base of a custom dislike dialog
 * that TTNativeExpressAd.setDislikeDialog takes.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }
}
