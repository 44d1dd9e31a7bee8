/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): the default dislike choice's callback.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
