/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): a splash ad. Its view reports its show,
 * a click on it, and its close control as a skip.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View mView;
    private AdInteractionListener mListener;

    TTSplashAd(Context context, AdSlot slot) {
        mView = TTAdNative.placeholder(context, slot, Color.rgb(0x15, 0x65, 0xC0),
                v -> mListener.onAdSkip(), this::shown);
        mView.setOnClickListener(v -> mListener.onAdClicked(v, getInteractionType()));
    }

    private void shown() {
        mListener.onAdShow(mView, getInteractionType());
    }

    public View getSplashView() {
        return mView;
    }

    public void setNotAllowSdkCountdown() {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
