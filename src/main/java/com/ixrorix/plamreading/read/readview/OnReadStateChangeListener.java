/*
 * Callbacks from the page view to the reader screen: chapter and page changes, chapter load
 * failures, centre taps, flips, and turn animation start and stop.
 */
package com.ixrorix.plamreading.read.readview;

/**
 * What the page view reports to the reader screen.
 */
public interface OnReadStateChangeListener {
    void onChapterChanged(int chapter);

    void onPageChanged(int chapter, int page);

    void onLoadChapterFailure(int chapter);

    void onCenterClick();

    void onFlip();

    /**
     * A page turn started; -1 toward the previous page, 1 toward the next.
     */
    void AnimStart(int AnimValue);

    void AnimStop();
}
