/*
 * Wraps a comment's text in a SpannableString. The text is not changed, so emotion codes stay as
 * text.
 */
package com.ixrorix.plamreading.utils.emojiUtils;

import android.content.Context;
import android.text.SpannableString;

/**
 * A comment's text as a SpannableString (its emotion codes stay text, EmotionsParser).
 */
public class SpannableStringTool {
    public static SpannableString parseStatusString(String text, Context context, EmotionsParser parser) {
        // A null text gives an empty SpannableString, so a missing comment body shows as blank.
        return new SpannableString(text == null ? "" : text);
    }
}
