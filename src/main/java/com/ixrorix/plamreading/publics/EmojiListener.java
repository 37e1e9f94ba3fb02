/*
 * Callback through which a component hands over a chosen emoji as a string.
 */
package com.ixrorix.plamreading.publics;

public interface EmojiListener {
    void StringByEmoji(String emoji);

}
