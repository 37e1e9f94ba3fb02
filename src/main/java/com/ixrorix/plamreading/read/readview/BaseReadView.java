/*
 * Shows a book page as an Android text view and turns pages in one of three modes: a curl, a
 * horizontal slide or a vertical slide. Subclasses supply the curl geometry and the animation. A
 * PageFactory draws page content into two static bitmaps held in Constants, through
 * mCurrentPageCanvas and mNextPageCanvas. onDraw then composes those bitmaps according to
 * pageTurning, leftOrRight and the slide offsets. onTouchEvent sends each event to one handler per
 * mode, which asks the factory for the neighbouring page, latches the direction, starts or
 * reverses the animation and reports chapter, flip and animation events to the
 * OnReadStateChangeListener. init must succeed before most setters repaint, because they check
 * isPrepared.
 */
package com.ixrorix.plamreading.read.readview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ixrorix.plamreading.entity.BookChaptersEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.read.manager.SettingManager;
import com.ixrorix.plamreading.read.manager.ThemeManager;
import com.ixrorix.plamreading.read.utils.ScreenUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.SystemUtils;
import com.ixrorix.plamreading.utils.ToastUtils;

import java.util.List;

/**
 * Subclasses implement calcCornerXY, calcPoints, the four curl drawing steps and the animation
 * control, and read the touch state kept here, chiefly mTouch, touch_down, leftOrRight and the
 * slide offsets.
 */
public abstract class BaseReadView extends AppCompatTextView implements
        GestureDetector.OnGestureListener{

	/**
	 * Press position in whole pixels, set only by the curl-mode handler; actionDownX and
	 * actionDownY receive the same values.
	 */
	protected int dx;
	protected int dy;
	/**
	 * Pixel distance that separates a drag from a tap: moving more than 50 px from the press
	 * starts a turn, and a release within 50 px of the press can count as a tap.
	 */
	private static final int offset = 50;
	/**
	 * A release counts as a tap only when it comes less than 200 ms after the press.
	 */
	private static final int offsetTime = 200;

	protected float actionDownX;
	protected float actionDownY;

	/**
	 * Delay in milliseconds that animStop waits before reporting AnimStop.
	 */
	protected static final int scrollTime = 500;

	/**
	 * 0普通翻页 1滑动翻页 2上下翻页
	 */
	protected int pageTurning = 0;// 翻页动画类型

	/**
	 * Curl touch point passed to the subclass geometry; resetTouchPoint parks it at 0.01, 0.01
	 * between turns.
	 */
	protected PointF mTouch = new PointF();
	/**
	 * Horizontal distance of mTouch.x from the press, for example -300 for a press at x=800
	 * dragged to x=500.
	 */
	protected float touch_down = 0;
    public PageFactory pagefactory = null;
    /**
     * Set by init; until then the setters below store their values without repainting.
     */
    public boolean isPrepared = false;
    protected boolean isBatteryRefresh = false;
    /**
     * Press time in milliseconds, compared with the release time for the 200 ms tap test.
     */
    protected long downTime = 0;
	protected boolean cancel = false;// 是否取消翻页
	protected boolean center = false;// 是否中间

	/**
	 * True from a mode-0 press until its release. Battery and time updates are ignored meanwhile.
	 */
	boolean isTouch = false;

	/**
	 * Created in the constructor; onTouchEvent refuses all events while it is not finished, and
	 * curl-mode taps check it too.
	 */
	protected Scroller mScroller;
	protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * Screen width less DpiUtils.dipTopx(30), fixed at construction.
	 */
	protected float mViewTextWidth;

	protected Canvas mCurrentPageCanvas; // 用来对弹出当前页进行操作的画布
	protected Canvas mNextPageCanvas; // 用来对弹出即将要出现进行操作的画布

	protected Bitmap payCurBitmap; // 底部是否有购买按钮
	protected Bitmap payNextBitmap; // 底部是否有购买按钮

	/**
	 * Becomes true once a press turns into a page turn, by a drag past 50 px or a tap in a side
	 * zone, and the factory has loaded the new page; the release handlers clear it.
	 */
	private boolean doMoveAction = false; // 是否滑动
	/**
	 * Set to -1 for a previous page and 1 for a next page once a turn starts; the slide modes
	 * reset it to 0 on every press, and onDraw chooses the slide layout by it.
	 */
	protected int leftOrRight = 0; // 判断是要进行上一页还是下一页的标志

// -1代表上一页，1代表下一页
	protected int move_left_or_right = 0;
	/**
	 * Slide offsets that onDraw subtracts when placing the page bitmaps in the slide modes; the
	 * press handlers of those modes zero them.
	 */
	protected int off_move_x = 0;
	protected int off_move_y = 0;
	protected float line_space;

	/**
	 * Receives every event before the mode handler; its return value is ignored, so it never
	 * decides whether a gesture is consumed.
	 */
	protected GestureDetector detector = new GestureDetector(this);
	protected OnReadStateChangeListener listener;
	protected String bookId;
	protected String bookName;

	protected View.OnClickListener mOnClickListener;

	/**
	 * Takes effect at the next event and frame; a value other than 0, 1 or 2 makes onTouchEvent
	 * act on nothing and onDraw paint nothing.
	 */
	public void setPageTurning(int pageTurning) {
		this.pageTurning = pageTurning;
	}

	/**
	 * The spacing reaches the factory at once, but both page bitmaps are repainted with the
	 * purchase bitmaps only after init has run.
	 */
	public void setLine_space(float line_space) {
		this.line_space = line_space;
		if(null != pagefactory){
			pagefactory.setLine_space(line_space);
		}
		if (isPrepared){

			pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
			pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
			postInvalidate();
		}
	}

	/**
	 * Repaints both pages passing null where the purchase bitmaps go; the stored bitmaps are kept,
	 * so showPagePay can put them back.
	 */
	public void showPageNoPay() {
		if (isPrepared) {
			pagefactory.onDraw(mCurrentPageCanvas, null);
			pagefactory.onDraw(mNextPageCanvas, null);
			postInvalidate();
		}
	}

	public void showPagePay() {
		if (isPrepared) {
			pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
			pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
			postInvalidate();
		}
	}


	/**
	 * The bitmap is stored first, so it stays even when the repaint throws; any exception from the
	 * repaint is logged and swallowed.
	 */
	public void setPayCurBitmap(Bitmap payCurBitmap){
		try {
			this.payCurBitmap = payCurBitmap;
			pagefactory.onDraw(mCurrentPageCanvas, this.payCurBitmap);
			postInvalidate();
		} catch (Exception e) {
			LogUtil.i("setPayCurBitmap error");
		}
	}

	/**
	 * Repaints only the next-page bitmap, with no isPrepared check and no exception guard.
	 */
	public void setPayNextBitmap(Bitmap payNextBitmap){
		this.payNextBitmap = payNextBitmap;
		pagefactory.onDraw(mNextPageCanvas, this.payNextBitmap);
		postInvalidate();
	}
	public void setCount(int count) {
		if (null != pagefactory) {
            pagefactory.setCount(count);
        }

	}

	/**
	 * Keeps the last non-null listener in mOnClickListener; passing null clears the view's own
	 * click listener but leaves that copy in place.
	 */
	public void setOnClickListener(final OnClickListener onClickListener) {
		super.setOnClickListener(onClickListener);

		if(null != onClickListener)
			mOnClickListener = onClickListener;
	}

	List<BookChaptersEntity.BookChapterBean> mChaptersList;
	/**
	 * The context must be an Activity, because it is cast for the navigation bar check; the screen
	 * height comes from DpiUtils.getHeight when the bar shows and from ScreenUtils otherwise.
	 */
	public BaseReadView(final Context context, String bookId, String bookName,
						List<BookChaptersEntity.BookChapterBean> list,
						final OnReadStateChangeListener listener) {
		super(context);
		this.listener = listener;
		this.bookId = bookId;
		this.bookName = bookName;

		mScreenWidth = ScreenUtils.getScreenWidth();
		boolean isShow = SystemUtils.isNavigationBarShow((Activity) context);
		LogUtil.e(isShow);
		if (isShow) {
			mScreenHeight = DpiUtils.getHeight();
		}else{
			mScreenHeight = ScreenUtils.getScreenHeight();
		}
		LogUtil.e(mScreenHeight);
		mViewTextWidth = mScreenWidth - DpiUtils.dipTopx(30);

		// The page bitmaps are static and are created only while null, so every later view reuses
		// them at the size of the view that first created them; onDetachedFromWindow leaves them
		// alive.
		if (Constants.mCurPageBitmap == null) {
            Constants.mCurPageBitmap = Bitmap.createBitmap(
                    mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_4444);
        }

		if (Constants.mNextPageBitmap == null) {
            Constants.mNextPageBitmap = Bitmap.createBitmap(
                    mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_4444);
        }
		// Both canvases draw straight into the shared bitmaps, so whatever the factory paints
		// through them is what onDraw shows next.
		mCurrentPageCanvas = new Canvas(Constants.mCurPageBitmap);
		mNextPageCanvas = new Canvas(Constants.mNextPageBitmap);
        mScroller = new Scroller(getContext());
		this.mChaptersList = list;
		// The factory receives the same chapter list and the screen height chosen above.
		pagefactory = new PageFactory(getContext(), bookId, this.bookName,
				mChaptersList, mScreenHeight);
		pagefactory.setOnReadStateChangeListener(this.listener);
	}

	/**
	 * Runs its body once: after it completes, isPrepared stays true and later calls return at
	 * once. Theme -2 keeps the current background. When openBook returns 0, the failure is
	 * reported and the method returns before isPrepared is set, so a later call tries again. An
	 * exception is printed and still marks the view prepared. Synchronized with setFontSize and
	 * setTextColor.
	 */
	public synchronized void init(int theme) {

		if (!isPrepared) {
			try {
				if (theme != -2) {
					pagefactory.setBgBitmap(ThemeManager.getThemeDrawable(theme));
				}

				// Saved progress is read as chapter, start position and end position, at indices
				// 0, 1 and 2.
				int[] progArr = SettingManager.getInstance().getReadProgress(bookId);

				int openBook = pagefactory.openBook(progArr[0], new int[]{progArr[1], progArr[2]});
				LogUtil.i("上次阅读位置：chapter=" + progArr[0] + " startPos="
						+ progArr[1] + " endPos=" + progArr[2]);
				if (openBook == 0){
					listener.onLoadChapterFailure(progArr[0]);
					return;
				}
				// Only the current-page bitmap is painted here; the next-page bitmap is filled
				// when a turn starts.
				pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
				postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isPrepared = true;
		}
	}

	/**
	 * While the scroller runs, every event is refused; returning false on a press means the rest
	 * of that gesture is not delivered to this view. Each mode handler returns true, so the final
	 * return is reached only for an unknown mode.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mScroller.isFinished()){
			return false;
		}
		detector.onTouchEvent(event);
		if (pageTurning == 0) {

			@Nullable Boolean handled = doTouchAction0(event);
			if (handled != null) return handled;

        } else if (pageTurning == 1) {

			@Nullable Boolean handled = doTouchAction1(event);
			if (handled != null) return handled;

        } else if (pageTurning == 2) {
			@Nullable Boolean handled = doTouchAction2(event);
			if (handled != null) return handled;
        }
		return true;
	}

	/**
	 * Curl mode. A press records where and when it happened. A move past 50 px loads the
	 * neighbouring page, latches leftOrRight and the curl corner, then follows the finger in
	 * mTouch. A release either finishes or reverses a drag, or treats a short, quick press as a
	 * tap on the left, centre or right third.
	 */
	@Nullable
	private Boolean doTouchAction0(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
            case MotionEvent.ACTION_DOWN:
                abortAnimation();
                resetTouchPoint();
                isTouch = true;
                downTime = System.currentTimeMillis();
                dx = (int) event.getX();
                dy = (int) event.getY();
                actionDownX = dx;
                actionDownY = dy;
                touch_down = 0;
                // Refreshes the current-page bitmap with the current purchase bitmap before any
                // curl starts from it.
                pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long upTime = System.currentTimeMillis();
                int endX = (int) event.getX();
                // After a drag, the flip is committed only when the last movement direction
                // (move_left_or_right: the finger's, 1 right toward the previous page, -1 left)
                // does not oppose the latched direction.
                // Otherwise the factory's page change is undone and the curl is animated back.
                if (doMoveAction && leftOrRight != 0) {
                    if ((leftOrRight == -1 && move_left_or_right >= 0)
                            || (leftOrRight == 1 && move_left_or_right <= 0)) {
                        startAnimation();
                        postInvalidate();
                    } else {
                        pagefactory.cancelPage();
                        restoreAnimation();
                        postInvalidate();
                    }
                    // Chapter, flip and delayed AnimStop reports go out whether the turn was
                    // committed or reversed, but only when a listener is set.
                    if (listener != null) {
                        listener.onChapterChanged(pagefactory.currentChapter);
                        listener.onFlip();
                        animStop();
                    }
                    // Clears the factory's chapter-change flag and the drag state, so the next
                    // press starts from no turn in progress.
                    pagefactory.setChapterChange(false);
                    doMoveAction = false;
                    isTouch = false;
                    break;
                }
                // Example on a 1080 px screen: a press at x=900 released at x=920 after 150 ms,
                // with no latched direction, is a next-page tap because 900 > 720. A press exactly
                // at 360 or 720 falls in no zone and turns nothing.
                if (Math.abs(endX - actionDownX) < offset
                        && (upTime - downTime) < offsetTime && leftOrRight == 0) {
                    if (actionDownX > mScreenWidth / 3
                            && actionDownX < mScreenWidth * 2 / 3) {
                        resetTouchPoint();
                        listener.onCenterClick();
                    } else if (actionDownX < mScreenWidth / 3
                            && mScroller.isFinished()) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast("没有上一页啦");
                        } else if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = -1;
                            // For both tap directions, the curl corner is computed from the right
                            // edge at the press height.
                            calcCornerXY(mScreenWidth - 1, actionDownY);
                            abortAnimation();
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            float down_y = actionDownY;
                            // A tap turn is pinned to the top or bottom edge by the half that was
                            // pressed: on an 1800 px screen, a press at y=500 uses y=1 and one at
                            // y=1300 uses y=1800.
                            if (down_y < mScreenHeight / 2) {
                                down_y = 1f;
                            } else {
                                down_y = mScreenHeight;
                            }

                            // The previous page curls in from x=1, so touch_down becomes 1 minus
                            // actionDownX, for example -199 for a press at x=200.
                            mTouch.x = 1f;
                            mTouch.y = down_y;
                            touch_down = mTouch.x - actionDownX;
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(-1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
							// A tap reports the chapter and the flip, schedules AnimStop and
							// clears the turn state in the same release, right after starting the
							// animation.
							if (listener != null) {
								listener.onChapterChanged(pagefactory.currentChapter);
								listener.onFlip();
								animStop();
							}
							pagefactory.setChapterChange(false);
							doMoveAction = false;
							isTouch = false;
                        }
                    } else if (actionDownX > mScreenWidth * 2 / 3
                            && mScroller.isFinished()) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = 1;
                            calcCornerXY(mScreenWidth - 1, actionDownY);
                            abortAnimation();
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            float down_y = actionDownY;
                            if (down_y < mScreenHeight / 2) {
                                down_y = 1f;
                            } else {
                                down_y = mScreenHeight;
                            }
                            // The next page curls from the press point, so touch_down is 0.
                            mTouch.x = actionDownX;
                            mTouch.y = down_y;
                            touch_down = mTouch.x - actionDownX;
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
							if (listener != null) {
								listener.onChapterChanged(pagefactory.currentChapter);
								listener.onFlip();
								animStop();
							}
							pagefactory.setChapterChange(false);
							doMoveAction = false;
							isTouch = false;
                        }
                    }
                }
                // Also clears the flag for centre taps and for taps that turned nothing, so
                // battery and time repaints resume.
                isTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = event.getX();
                float my = event.getY();
                // Latching happens once per gesture; after doMoveAction is set, later moves only
                // update the curl point.
                if (!doMoveAction) {
                    // A drag to the right asks for the previous page, only while the scroller is
                    // idle; if the page is not loaded, the method returns with doMoveAction still
                    // false, so the next move tries again.
                    if (mx - actionDownX > offset
                            && mScroller.isFinished()) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast("没有上一页啦");
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
                        doMoveAction = true;
                        if (listener != null) {
                            listener.AnimStart(-1);
                        }
                        leftOrRight = -1;
                        calcCornerXY(mScreenWidth - 1, actionDownY);
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                    } else if (mx - actionDownX < -offset) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.NO_NEXT_PAGE) {
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
                        doMoveAction = true;
                        if (listener != null) {
                            listener.AnimStart(1);
                        }
                        leftOrRight = 1;
                        calcCornerXY(mScreenWidth - 1, actionDownY);
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);

                    }
                }

                if (doMoveAction) {
                    float touchY = my;
                    // On an 1800 px screen the thirds are 600 and 1200. A press at y=900 is in the
                    // middle third and is not below 900, so touchY is pinned to 1800. A press at
                    // y=300 turning forward follows the finger, clamped into 1 to 1800.
                    // Previous-page turns are always pinned.
                    if ((actionDownY > mScreenHeight / 3
                            && actionDownY < mScreenHeight * 2 / 3)
                            || leftOrRight == -1) {
                        if (actionDownY < mScreenHeight / 2) {
                            touchY = 1f;
                        } else {
                            touchY = mScreenHeight;
                        }

                    } else {
                        if (my > mScreenHeight) {
                            touchY = mScreenHeight;
                        }
                        if (my < 1) {
                            touchY = 1f;
                        }
                    }

                    mTouch.x = mx;
                    mTouch.y = touchY;
                    touch_down = mTouch.x - actionDownX;
                    postInvalidate();
                }
                break;
        }
		return true;
	}

	/**
	 * Posts listener.AnimStop 500 ms later through a Handler on the calling thread's looper; the
	 * runnable reads listener when it runs, and each caller checks listener before calling.
	 */
	private void animStop() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.AnimStop();
			}
		}, scrollTime);
	}

	/**
	 * Horizontal slide mode. It uses the same tap and drag thresholds as curl mode but tracks no
	 * curl point: a drag only loads the page, latches the direction and requests redraws, and
	 * onDraw places the pages by off_move_x.
	 */
	@Nullable
	private Boolean doTouchAction1(MotionEvent event) {
		// 处理点击事件
		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                abortAnimation();
                resetTouchPoint();
                actionDownX = (int) event.getX();
                actionDownY = (int) event.getY();
                // Zeroes the offset and both direction fields on every press, so the release tap
                // test sees leftOrRight as 0 unless a turn has latched.
                off_move_x = 0;
                move_left_or_right = 0;
                leftOrRight = 0;
                pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                long upTime = System.currentTimeMillis();
                int endX = (int) event.getX();
                if (doMoveAction) {
                    // Commits only when move_left_or_right, zeroed at the press, equals the
                    // latched direction; otherwise the factory's page change is undone and the
                    // slide is animated back.
                    if (leftOrRight != move_left_or_right) {
                        pagefactory.cancelPage();
                        restoreAnimation();
                    } else {
                        startAnimation();
                        if (listener != null && pagefactory.isChapterChange) {
                            listener.onChapterChanged(pagefactory.currentChapter);
                        }
                    }
                    postInvalidate();
                } else if (Math.abs(endX - actionDownX) < offset
                        && (upTime - downTime) < offsetTime && leftOrRight == 0) {
                    if (actionDownX > mScreenWidth / 3
                            && actionDownX < mScreenWidth * 2 / 3) {
                        resetTouchPoint();
                        if (listener != null) {
                            listener.onCenterClick();
                        }
                        // A centre tap leaves through break and skips the chapter and flip reports
                        // below.
                        break;
                    } else if (actionDownX < mScreenWidth / 3) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast("没有上一页啦");
                        } else if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = -1;
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(-1);
                            }
                            if (listener != null && pagefactory != null
                                    && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                        }
                    } else if (actionDownX > mScreenWidth * 2 / 3) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = 1;
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(1);
                            }
                            if (listener != null
                                    && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                        }
                    }
                }
				// Runs after every release except a centre tap, including a tap whose page could
				// not be loaded, so the listener gets onChapterChanged and onFlip each time.
				if (listener != null) {
					listener.onChapterChanged(pagefactory.currentChapter);
					listener.onFlip();
					animStop();
				}
				pagefactory.setChapterChange(false);
				doMoveAction = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float mx = event.getX();
                // The directions match curl mode, but the scroller is not checked here; the page
                // is loaded once per gesture.
                if (!doMoveAction) {
                    if (mx - actionDownX > offset) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast("没有上一页啦");
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
                        doMoveAction = true;
                        leftOrRight = -1;
                        if (listener != null) {
                            listener.AnimStart(-1);
                        }
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);

                    } else if (mx - actionDownX < -offset) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.NO_NEXT_PAGE) {
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
                        doMoveAction = true;
                        leftOrRight = 1;
                        if (listener != null) {
                            listener.AnimStart(1);
                        }
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);

                    }
                }

                // After the direction has latched, each move only asks for a redraw.
                if (doMoveAction) {
                    postInvalidate();
                }

                break;
            }
        }
		return true;
	}

	/**
	 * Vertical slide mode, the horizontal slide mode turned on its side: a drag down past 50 px
	 * loads the previous page, a drag up loads the next, and the tap zones are thirds of the
	 * height.
	 */
	@Nullable
	private Boolean doTouchAction2(MotionEvent event) {
		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                abortAnimation();
                resetTouchPoint();

                actionDownX = (int) event.getX();
                actionDownY = (int) event.getY();

                off_move_y = 0;
                move_left_or_right = 0;
                leftOrRight = 0;

                pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                long upTime = System.currentTimeMillis();

                // In this mode endY holds the vertical coordinate. The tap test and the thirds
                // below are all measured along the height.
                int endY = (int) event.getY();
                if (doMoveAction) {
                    if (leftOrRight != move_left_or_right) {
                        pagefactory.cancelPage();
                        restoreAnimation();
                    } else {
                        startAnimation();
                        if (listener != null && pagefactory.isChapterChange) {
                            listener.onChapterChanged(pagefactory.currentChapter);
                        }
                    }
                    postInvalidate();
                } else if (Math.abs(endY - actionDownY) < offset
                        && (upTime - downTime) < offsetTime && leftOrRight == 0) {
                    // On an 1800 px screen, a quick press at y=300 turns back, one at y=900 is a
                    // centre tap, and one at y=1500 turns forward.
                    if (actionDownY > mScreenHeight / 3
                            && actionDownY < mScreenHeight * 2 / 3) {
                        resetTouchPoint();
                        if (listener != null) {
                            listener.onCenterClick();
                        }
                        break;
                    } else if (actionDownY < mScreenHeight / 3) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast("没有上一页啦");
                        } else if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = -1;
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(-1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                        }
                    } else if (actionDownY > mScreenHeight * 2 / 3) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.LOAD_SUCCESS) {
                            doMoveAction = true;
                            leftOrRight = 1;
                            pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
                            startAnimation();
                            if (listener != null) {
                                listener.AnimStart(1);
                            }
                            if (listener != null && pagefactory.isChapterChange) {
                                listener.onChapterChanged(pagefactory.currentChapter);
                                pagefactory.setChapterChange(false);
                            }
                            postInvalidate();
                        }
                    }
                }
				// As in the horizontal mode, this runs after every release except a centre tap.
				if (listener != null) {
					listener.onChapterChanged(pagefactory.currentChapter);
					listener.onFlip();
					animStop();
				}
				pagefactory.setChapterChange(false);
				doMoveAction = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float my = event.getY();
                if (!doMoveAction) {
                    // The drag is measured down the screen: more than 50 px downward asks for the
                    // previous page, more than 50 px upward for the next.
                    if (my - actionDownY > offset) {
                        BookStatus status = pagefactory.prePage();
                        if (status == BookStatus.NO_PRE_PAGE) {
                            ToastUtils.showToast("没有上一页啦");
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
						LogUtil.e("上一页");
                        doMoveAction = true;
                        leftOrRight = -1;
                        if (listener != null) {
                            listener.AnimStart(-1);
                        }
                        pagefactory.onDraw(mNextPageCanvas, payNextBitmap);

                    } else if (my - actionDownY < -offset) {
                        BookStatus status = pagefactory.nextPage();
                        if (status == BookStatus.NO_NEXT_PAGE) {
                            return true;
                        } else if (status != BookStatus.LOAD_SUCCESS) {
                            return true;
                        }
						LogUtil.e("下一页");
						doMoveAction = true;
						leftOrRight = 1;
						if (listener != null) {
							listener.AnimStart(1);
						}
						pagefactory.onDraw(mNextPageCanvas, payNextBitmap);

					}
                }
				LogUtil.e(doMoveAction);
				if (doMoveAction) {
					postInvalidate();
				}

			}
		}
		return true;
	}

	protected abstract void calcPoints();

	protected abstract void calcCornerXY(float x, float y);

	/**
	 * In curl mode the geometry is recomputed on every frame before the four subclass drawing
	 * steps; their order matters, because each step paints over the ones before it.
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		if (pageTurning == 0) {
            calcPoints();
            drawCurrentPageArea(canvas);
            drawNextPageAreaAndShadow(canvas);
            drawCurrentPageShadow(canvas);
            drawCurrentBackArea(canvas);
        } else if (pageTurning == 1) {
            // Moving forward, the next page lies still underneath while the current page shifts
            // left: with off_move_x 400 on a 1080 px screen, the current page spans -400 to 680
            // and the next page shows from 680 onward.
            if (leftOrRight == 1) {
                canvas.drawBitmap(Constants.mNextPageBitmap, 0, 0, null);
                canvas.drawBitmap(Constants.mCurPageBitmap, -off_move_x, 0, null);
            } else if (leftOrRight == -1) {
                canvas.drawBitmap(Constants.mCurPageBitmap, 0, 0, null);
                canvas.drawBitmap(Constants.mNextPageBitmap, -mScreenWidth
                        - off_move_x, 0, null);
            } else {
                canvas.drawBitmap(Constants.mCurPageBitmap, 0, 0, null);
            }
        } else if (pageTurning == 2) {
            if (leftOrRight == 0) {
                canvas.drawBitmap(Constants.mCurPageBitmap, 0, 0, null);
            } else if (leftOrRight == 1) {
                canvas.drawBitmap(Constants.mCurPageBitmap, 0, -off_move_y, null);
                canvas.drawBitmap(Constants.mNextPageBitmap, 0, mScreenHeight
                        - off_move_y, null);
            } else if (leftOrRight == -1) {
                canvas.drawBitmap(Constants.mNextPageBitmap, 0, -mScreenHeight
                        - off_move_y, null);
                canvas.drawBitmap(Constants.mCurPageBitmap, 0, -off_move_y, null);
            }
        }
	}

	protected abstract void drawCurrentPageArea(Canvas canvas);

	protected abstract void setBitmaps(Bitmap mCurPageBitmap,
			Bitmap mNextPageBitmap);

	protected abstract void drawNextPageAreaAndShadow(Canvas canvas);

	protected abstract void drawCurrentPageShadow(Canvas canvas);

	protected abstract void drawCurrentBackArea(Canvas canvas);

	protected abstract void abortAnimation();

	/**
	 * Parks the curl point near the top-left corner, clears touch_down and recomputes the corner
	 * for that point, so the curl geometry restarts from rest before a full repaint.
	 */
	protected void resetTouchPoint() {
		mTouch.x = 0.01f;
		mTouch.y = 0.01f;
		touch_down = 0;
		calcCornerXY(mTouch.x, mTouch.y);
	}

	/**
	 * Opens the chapter at start positions 0 and 0, then repaints both bitmaps, without checking
	 * the open result or isPrepared.
	 */
	public void jumpToChapter(int currentChapter) {
		LogUtil.e(" jumpToChapter currentChapter=" +currentChapter);
		resetTouchPoint();
		int[] startSide = {0,0};
		pagefactory.openBook(currentChapter, startSide);
		LogUtil.i("pagefactory.onDraw jumpToChapter");
		pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
		pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
		postInvalidate();
	}

	public abstract void setTheme(int theme);

	protected abstract void startAnimation(int leftOrRight);

	protected abstract void startAnimation();

	public abstract void restoreAnimation();

	/**
	 * Turns forward without animation; it repaints only when the page loaded and init has run, and
	 * it does nothing at the last page.
	 */
	public void nextPage() {

		BookStatus nextPage = pagefactory.nextPage();
		if (nextPage == BookStatus.LOAD_SUCCESS && isPrepared) {
			LogUtil.i("pagefactory.onDraw nextPage");
			pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
			pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
			postInvalidate();
		}
	}


	/**
	 * Turns back without animation; at the first page it shows the toast instead.
	 */
	public void prePage() {
		BookStatus prePage = pagefactory.prePage();
		if (prePage == BookStatus.NO_PRE_PAGE) {
			ToastUtils.showToast("没有上一页啦");
		} else if (prePage == BookStatus.LOAD_SUCCESS && isPrepared) {
			LogUtil.i("pagefactory.onDraw prePage");
			pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
			pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
			postInvalidate();
		}
	}

	/**
	 * Synchronized with init and setTextColor; the curl point is reset before the text is laid out
	 * again in the new size.
	 */
	public synchronized void setFontSize(int fontSize) {
		resetTouchPoint();
		pagefactory.setTextFont(fontSize);
		if (isPrepared) {
			LogUtil.i("pagefactory.onDraw setFontSize");
			pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
			pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
			postInvalidate();
		}
	}

	public synchronized void setTextColor(int color, int bgColor) {
		resetTouchPoint();
		pagefactory.setTextColor(color, bgColor);

		if (isPrepared) {
			LogUtil.i("pagefactory.onDraw setTextColor");
			pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
			pagefactory.onDraw(mNextPageCanvas, payNextBitmap);
			postInvalidate();
		}
	}

	/**
	 * Skipped while isTouch is set; otherwise only the current-page bitmap is repainted and
	 * isBatteryRefresh is raised.
	 */
	public void setBattery(int battery) {
		if (isTouch){
			return;
		}

		pagefactory.setBattery(battery);
		if (isPrepared) {
			LogUtil.i("pagefactory.onDraw setBattery");
			pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
			isBatteryRefresh = true;
			postInvalidate();
		}
	}

	/**
	 * Same guard as setBattery, but it raises no flag.
	 */
	public void setTime(String time) {
		if (isTouch){
			return;
		}

		pagefactory.setTime(time);

		if (isPrepared) {
			LogUtil.i("pagefactory.onDraw setTime");
			pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
			postInvalidate();
		}
	}

	/**
	 * arr uses the saved-progress layout of chapter, start and end. If the open returns 0, the
	 * failure is reported and nothing is repainted. isPrepared is not checked.
	 */
	public void setPosition(int[] arr) {
		int[] startSide = {arr[1],arr[2]};
		if (pagefactory.openBook(arr[0], startSide) == 0){
			listener.onLoadChapterFailure(arr[0]);
			return;
		}

		LogUtil.i("pagefactory.onDraw setPosition");
		pagefactory.onDraw(mCurrentPageCanvas, payCurBitmap);
		postInvalidate();
	}

	public int[] getReadPos(){
		return pagefactory.getPosition();
	}

	/**
	 * Removes every '@' from the factory's headline.
	 */
	public String getHeadLine() {
		return pagefactory.getHeadLineStr().replaceAll("@", "");
	}

	/**
	 * Releases the factory's resources and both purchase bitmaps, nulling the purchase fields; the
	 * shared page bitmaps in Constants stay for the next view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pagefactory != null) {
            pagefactory.recycle();
        }

		if (payCurBitmap != null && !payCurBitmap.isRecycled()){
			payCurBitmap.recycle();
			payCurBitmap = null;
		}

		if (payNextBitmap != null && !payNextBitmap.isRecycled()){
			payNextBitmap.recycle();
			payNextBitmap = null;
		}
	}
}
