/*
 * Holds no state and does no work. Its constructor ignores the context, so every instance passed
 * to SpannableStringTool behaves the same.
 */
package com.ixrorix.plamreading.utils.emojiUtils;

import android.content.Context;

/**
 * The emotion-code parser of the comments. The app has no emotion art, so codes such as
 * "[微笑]" stay text (SpannableStringTool).
 */
public class EmotionsParser {
    public EmotionsParser(Context context) {
    }
}
