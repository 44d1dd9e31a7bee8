/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): an express ad (banner, interstitial,
 * feed and draw feed). render() hands its view to onRenderSuccess; a click reports onAdClicked,
 * and the close control opens the dislike dialog, else the default choice of the first word
 * (an interstitial's closes its dialog).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final AdSlot mSlot;
    private final FrameLayout mView;
    private final List<FilterWord> mFilterWords = Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复"), new FilterWord("看过了"));
    private ExpressAdInteractionListener mListener;
    private ExpressVideoAdListener mVideoListener;
    private TTDislikeDialogAbstract mDislikeDialog;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot, int color) {
        mSlot = slot;
        mView = TTAdNative.placeholder(context, slot, color, v -> dislike(), this::shown);
        mView.setOnClickListener(v -> mListener.onAdClicked(v, getInteractionType()));
    }

    private void dislike() {
        if (mDislikeDialog != null) {
            mDislikeDialog.show();
        } else if (mDislikeCallback != null) {
            // Picks the first word at once with no dialog shown, while the Pangle SDK shows the
            // words for the user to choose one or cancel.
            mDislikeCallback.onSelected(0, mFilterWords.get(0).getName());
        }
    }

    private void shown() {
        mListener.onAdShow(mView, getInteractionType());
        if (mVideoListener != null) {
            mVideoListener.onVideoLoad();
            mVideoListener.onVideoAdStartPlay();
            mVideoListener.onVideoAdComplete();
        }
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        mVideoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public int getInteractionType() {
        // Fixed for every ad here, where the Pangle SDK reports each ad's own interaction type.
        return 2;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        mDislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    public void render() {
        // Reports success at once, inside render, and never onRenderFail, while the Pangle SDK
        // renders the ad first and may report a failure.
        mListener.onRenderSuccess(mView, mSlot.expressWidth, mSlot.expressHeight);
    }

    /** Shows the ad in a dialog that its close control closes, which reports onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(mView);
        mView.getChildAt(1).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> ((AdInteractionListener) mListener).onAdDismiss());
        dialog.show();
    }

    public void destroy() {
    }
}
