/*
 * Builds the dislike dialog's content in code: one padded TextView per word, stacked in a vertical
 * LinearLayout that becomes the content view. The listener is read at tap time, so setting it
 * after construction still takes effect. A tap with no listener set only closes the dialog.
 */
package com.velnelia.zypangolinAd;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * The custom dislike dialog: lists the words' names, and a tap hands that word to the listener and
 * closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Null until set; each click handler checks it on every tap.
     */
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final FilterWord word : words) {
            TextView item = new TextView(context);
            item.setText(word.getName());
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(word);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        // The words are fixed at construction; an empty list gives an empty dialog.
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
