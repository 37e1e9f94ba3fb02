/*
 * Footer view for a pull-up-to-load-more list, built by inflating its layout into itself and
 * handing itself out as the bottom view. Callers drive it through the bottom-view callbacks. While
 * pulling, the label switches between a pull prompt and a release prompt based on the pull
 * fraction. On load start, the image's frame animation runs and the label shows loading, and
 * finishing or resetting hides the image.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.ixrorix.plamreading.R;

public class LoadMoreFootView extends FrameLayout implements IBottomView {
    private ImageView mImageView;
    private TextView mTextView;

    public LoadMoreFootView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreFootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the inflation and view lookups always run before
     * any callback touches the two fields.
     */
    public LoadMoreFootView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.load_more_foot_view, this);
        mImageView = findViewById(R.id.foot_image);
        mTextView = findViewById(R.id.foot_text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        mImageView.setVisibility(VISIBLE);
        // A fraction above -1 shows the pull prompt and one below -1 shows the release prompt; at
        // exactly -1 neither branch runs, so the previous label stays.
        if (fraction >- 1) {
            mTextView.setText("上拉加载");
        }
        if (fraction < - 1) {
            mTextView.setText("释放加载");
        }
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        mImageView.setVisibility(VISIBLE);
        // The cast requires the image's drawable from the layout to be an AnimationDrawable,
        // otherwise this throws ClassCastException.
        AnimationDrawable lDrawable = (AnimationDrawable) mImageView.getDrawable();
        lDrawable.start();
        mTextView.setText("正在加载");
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        // 带时间的释放回弹
        mImageView.setVisibility(VISIBLE);
    }

    @Override
    public void onFinish() {
        mImageView.setVisibility(GONE);
    }

    @Override
    public void reset() {
        mImageView.setVisibility(GONE);
    }
}
