/*
 * Callback pair for an unsubscribe: one call when it begins and one with its outcome.
 */
package com.ixrorix.plamreading.publics;

/**
 * Told by SubscribeAdapter when an unsubscribe starts and how it ended (1 done, 0 failed).
 */
public interface OnUnsubscribeListener {
    void onUnsubscribeStart();

    void onUnsubscribeResult(int isSuccess);
}
