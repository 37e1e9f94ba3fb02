// Stand-in for FlycoTabLayout (com.flyco.tablayout): the row of tabs shared by CommonTabLayout and
// SlidingTabLayout. Each tab is a RelativeLayout holding an icon, a title and a MsgView badge.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs sit in a plain LinearLayout that never scrolls, so fixed-width tabs can run past the
 * edge, unlike FlycoTabLayout's SlidingTabLayout, which scrolls its row.
 */
public abstract class TabLayoutBase extends LinearLayout {
    private final List<RelativeLayout> tabs = new ArrayList<>();
    private final List<int[]> icons = new ArrayList<>();
    protected int currentTab;
    protected OnTabSelectListener listener;
    private int textSelectColor = 0xFFFFFFFF;
    private int textUnselectColor = 0xAAFFFFFF;
    private float textsize = 14;
    private float iconWidth;
    private float iconHeight;
    private float tabWidth;
    private float tabPadding = 10;
    private float indicatorHeight = 2;
    private int indicatorColor = 0xFFFFFFFF;
    private float indicatorCornerRadius;
    private int indicatorGravity = Gravity.BOTTOM;
    private final GradientDrawable indicator = new GradientDrawable();

    public TabLayoutBase(Context context) {
        this(context, null);
    }

    public TabLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    protected int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Rebuilds the tabs; a 0 icon hides the icon. */
    protected void setTabs(List<String> titles, List<int[]> tabIcons) {
        removeAllViews();
        tabs.clear();
        icons.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            RelativeLayout tab = new RelativeLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            content.addView(icon);
            content.addView(title);
            RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            clp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tab.addView(content, clp);
            MsgView msg = new MsgView(getContext());
            RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            msg.setVisibility(GONE);
            tab.addView(msg, mlp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabs.add(tab);
            icons.add(tabIcons == null ? new int[]{0, 0} : tabIcons.get(i));
            addView(tab);
        }
        if (currentTab >= tabs.size()) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    protected abstract void onTabClick(int position);

    private void updateTabStyles() {
        for (int i = 0; i < tabs.size(); i++) {
            RelativeLayout tab = tabs.get(i);
            LinearLayout.LayoutParams lp = tabWidth > 0
                    ? new LinearLayout.LayoutParams(dp(tabWidth), ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            tab.setLayoutParams(lp);
            tab.setPadding(dp(tabPadding), 0, dp(tabPadding), 0);
            LinearLayout content = (LinearLayout) tab.getChildAt(0);
            ImageView icon = (ImageView) content.getChildAt(0);
            TextView title = (TextView) content.getChildAt(1);
            boolean selected = i == currentTab;
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
            int res = icons.get(i)[selected ? 0 : 1];
            if (res != 0) {
                icon.setImageResource(res);
                icon.setLayoutParams(new LinearLayout.LayoutParams(
                        iconWidth > 0 ? dp(iconWidth) : ViewGroup.LayoutParams.WRAP_CONTENT,
                        iconHeight > 0 ? dp(iconHeight) : ViewGroup.LayoutParams.WRAP_CONTENT));
                icon.setVisibility(VISIBLE);
            } else {
                icon.setVisibility(GONE);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorHeight <= 0 || currentTab >= tabs.size()) {
            return;
        }
        View tab = tabs.get(currentTab);
        int h = dp(indicatorHeight);
        int top;
        if (indicatorGravity == Gravity.TOP) {
            top = 0;
        } else if (indicatorGravity == Gravity.CENTER) {
            top = (getHeight() - h) / 2;
        } else {
            top = getHeight() - h;
        }
        indicator.setColor(indicatorColor);
        indicator.setCornerRadius(dp(indicatorCornerRadius));
        indicator.setBounds(tab.getLeft(), top, tab.getRight(), top + h);
        indicator.draw(canvas);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public MsgView getMsgView(int position) {
        // A position outside the tabs gives null here, so showMsg, showDot and hideMsg then do
        // nothing, unlike FlycoTabLayout, which clamps a position past the end to the last tab.
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return (MsgView) tabs.get(position).getChildAt(1);
    }

    /** Shows the badge with a count; 0 or less shows a plain dot. */
    public void showMsg(int position, int num) {
        MsgView msg = getMsgView(position);
        if (msg == null) {
            return;
        }
        if (num <= 0) {
            msg.setText("");
            msg.setMinWidth(dp(8));
            msg.setMinHeight(dp(8));
        } else {
            msg.setText(num > 99 ? "99+" : String.valueOf(num));
            msg.setPadding(dp(4), 0, dp(4), 0);
        }
        msg.setVisibility(VISIBLE);
    }

    public void showDot(int position) {
        showMsg(position, 0);
    }

    public void hideMsg(int position) {
        MsgView msg = getMsgView(position);
        if (msg != null) {
            msg.setVisibility(GONE);
        }
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    /** In sp. */
    public void setTextsize(float textsize) {
        this.textsize = textsize;
        updateTabStyles();
    }

    /** In dp. */
    public void setIconWidth(float iconWidth) {
        this.iconWidth = iconWidth;
        updateTabStyles();
    }

    /** In dp. */
    public void setIconHeight(float iconHeight) {
        this.iconHeight = iconHeight;
        updateTabStyles();
    }

    /** In dp; 0 or less shares the width evenly. */
    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
        updateTabStyles();
    }

    /** In dp. */
    public void setTabPadding(float tabPadding) {
        this.tabPadding = tabPadding;
        updateTabStyles();
    }

    /** In dp; 0 hides the indicator. */
    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /** In dp. */
    public void setIndicatorCornerRadius(float indicatorCornerRadius) {
        this.indicatorCornerRadius = indicatorCornerRadius;
        invalidate();
    }

    /** Gravity.TOP, Gravity.CENTER or Gravity.BOTTOM. */
    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        invalidate();
    }

    /** The indicator is not animated here. */
    public void setIndicatorAnimEnable(boolean enable) {
    }
}
