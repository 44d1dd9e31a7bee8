/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): one reason a user can give for
 * disliking an ad.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String mName;

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
