/*
 * Draws page turns from the two page bitmaps held in Constants. In mode 0 the touch x is the edge:
 * the current page is clipped to one side of it and the next page to the other, with a fading
 * shadow on the edge. In modes 1 and 2 this class moves off_move_x or off_move_y instead.
 * startAnimation or restoreAnimation scroll the active value to its end with mScroller,
 * computeScroll copies each step back, and finishTurn resets the state and redraws the current
 * page.
 */
package com.ixrorix.plamreading.read.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import com.ixrorix.plamreading.entity.BookChaptersEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.read.manager.SettingManager;
import com.ixrorix.plamreading.read.manager.ThemeManager;

import java.util.List;

/**
 * The reader's page view. Mode 0 turns the page with a straight edge that follows the finger (the
 * page being left on one side, the one coming in on the other, a shadow along the edge); modes 1
 * and 2 slide the pages sideways or up and down. Movement direction for the commit test: in mode
 * 0 it is the finger's (1 right, -1 left), in modes 1 and 2 it is toward the next page (1).
 */
public class PageWidget extends BaseReadView {
    /**
     * Width in pixels of the shadow drawn to the right of the edge.
     */
    private static final int SHADOW_WIDTH = 24;
    private final Paint mShadowPaint = new Paint();
    /**
     * A mode-0 turn is on screen (set when a corner is taken, cleared by a reset or the end).
     */
    private boolean mTurning;
    /**
     * Backstop posted by scrollTo: ends the turn if computeScroll has not done so, stopping the
     * scroller first.
     */
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            finishTurn();
        }
    };

    public PageWidget(Context context, String bookId, String bookName,
                      List<BookChaptersEntity.BookChapterBean> list, OnReadStateChangeListener listener) {
        super(context, bookId, bookName, list, listener);
    }

    @Override
    protected void calcPoints() {
        // Keeps the edge on screen; e.g. a touch at -30 becomes 0, and one past the width becomes
        // the width.
        mTouch.x = Math.max(0, Math.min(mScreenWidth, mTouch.x));
    }

    @Override
    protected void calcCornerXY(float x, float y) {
        // Only a press on the right half starts a mode-0 turn; with width 1080, x 700 does, while
        // x 400 does not and also clears the direction.
        mTurning = x > mScreenWidth / 2;
        if (!mTurning) {
            leftOrRight = 0;
        }
    }

    /**
     * The left part for a forward turn, the right part for a backward one.
     */
    private void clipPart(Canvas canvas, boolean leaving) {
        // With leftOrRight 1 or 0 the leaving page keeps 0..x and the incoming one x..width; with
        // -1 the sides swap.
        boolean left = (leftOrRight != -1) == leaving;
        canvas.clipRect(left ? 0 : mTouch.x, 0, left ? mTouch.x : mScreenWidth, mScreenHeight);
    }

    @Override
    protected void drawCurrentPageArea(Canvas canvas) {
        canvas.save();
        if (mTurning) {
            clipPart(canvas, true);
        }
        canvas.drawBitmap(Constants.mCurPageBitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    protected void drawNextPageAreaAndShadow(Canvas canvas) {
        if (!mTurning) {
            return;
        }
        canvas.save();
        clipPart(canvas, false);
        canvas.drawBitmap(Constants.mNextPageBitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    protected void drawCurrentPageShadow(Canvas canvas) {
        if (!mTurning) {
            return;
        }
        // Fades from a light black at the edge to clear over SHADOW_WIDTH; it is rebuilt on every
        // frame because the edge moves.
        mShadowPaint.setShader(new LinearGradient(mTouch.x, 0, mTouch.x + SHADOW_WIDTH, 0,
                0x44000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(mTouch.x, 0, mTouch.x + SHADOW_WIDTH, mScreenHeight, mShadowPaint);
    }

    @Override
    protected void drawCurrentBackArea(Canvas canvas) {
        // a flat turn shows no back side
    }

    @Override
    protected void setBitmaps(Bitmap mCurPageBitmap, Bitmap mNextPageBitmap) {
        // Kept in Constants because the draw methods read them from there; the canvases let the
        // page factory paint into these same bitmaps.
        Constants.mCurPageBitmap = mCurPageBitmap;
        Constants.mNextPageBitmap = mNextPageBitmap;
        mCurrentPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
    }

    @Override
    protected void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    private int value() {
        // The value being animated: edge x in mode 0, horizontal offset in mode 1, vertical offset
        // otherwise.
        return pageTurning == 0 ? (int) mTouch.x : pageTurning == 1 ? off_move_x : off_move_y;
    }

    private void scrollTo(int to) {
        removeCallbacks(mFinish);
        // The scroller's x carries the value in every mode; e.g. going from 800 to 0 scrolls by
        // -800 over scrollTime.
        mScroller.startScroll(value(), 0, to - value(), 0, scrollTime);
        // The extra 50 ms lets computeScroll finish first; removeCallbacks above keeps only one
        // backstop pending.
        postDelayed(mFinish, scrollTime + 50);
        postInvalidate();
    }

    @Override
    protected void startAnimation() {
        if (pageTurning == 0) {
            // Runs the edge off the side that hides the leaving page: to the width for -1, to 0
            // otherwise. Modes 1 and 2 push the offset one full screen in the turn's direction,
            // e.g. 1 × 1080.
            scrollTo(leftOrRight == -1 ? mScreenWidth : 0);
        } else {
            scrollTo(leftOrRight * (pageTurning == 1 ? mScreenWidth : mScreenHeight));
        }
    }

    @Override
    public void restoreAnimation() {
        if (pageTurning == 0) {
            // A cancelled turn moves the edge or offset back so the current page is whole again.
            scrollTo(leftOrRight == -1 ? 0 : mScreenWidth);
        } else {
            scrollTo(0);
        }
    }

    @Override
    protected void startAnimation(int leftOrRight) {
        this.leftOrRight = leftOrRight;
        startAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (pageTurning == 0) {
                mTouch.x = mScroller.getCurrX();
            } else if (pageTurning == 1) {
                off_move_x = mScroller.getCurrX();
            } else {
                off_move_y = mScroller.getCurrX();
            }
            postInvalidate();
            if (mScroller.isFinished()) {
                finishTurn();
            }
        }
    }

    /**
     * The turn is over: the page now current is drawn whole.
     */
    private void finishTurn() {
        // Drops the pending backstop so the reset does not run twice.
        removeCallbacks(mFinish);
        mTurning = false;
        leftOrRight = 0;
        move_left_or_right = 0;
        off_move_x = 0;
        off_move_y = 0;
        // Skipped until isPrepared, so nothing is painted before the view is ready.
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
        }
        postInvalidate();
    }

    /**
     * Page colour of the theme (-1 night); a day theme is kept as the reading theme.
     */
    @Override
    public void setTheme(int theme) {
        // Night (-1) is applied but never saved, so the stored day theme survives night mode.
        if (theme >= 0) {
            SettingManager.getInstance().saveReadTheme(theme);
        }
        pagefactory.setBgBitmap(ThemeManager.getThemeDrawable(theme));
        if (isPrepared) {
            // Both bitmaps are repainted so a turn in progress shows the new colour on both pages.
            pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
            postInvalidate();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (pageTurning == 0) {
            if (distanceX != 0) {
                // distanceX is the previous x minus the current one, so a positive value means the
                // finger went left (-1).
                move_left_or_right = distanceX > 0 ? -1 : 1;
            }
        } else if (pageTurning == 1) {
            // Positive when the finger is left of where it went down, which sets direction 1,
            // toward the next page.
            off_move_x = (int) (actionDownX - e2.getX());
            if (distanceX != 0) {
                move_left_or_right = distanceX > 0 ? 1 : -1;
            }
        } else {
            off_move_y = (int) (actionDownY - e2.getY());
            if (distanceY != 0) {
                move_left_or_right = distanceY > 0 ? 1 : -1;
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
