/*
 * Builds one tab view per page of a ViewPager inside a horizontal strip and keeps an indicator
 * drawn beneath the selected tab. setViewPager fills the strip from the pager's adapter and
 * installs a page listener that passes the position and swipe offset to the strip for redrawing,
 * and also scrolls the strip along. The tab layout, text id and even distribution must be set
 * before setViewPager; the colorizer can be set at any time because setting it triggers a redraw.
 */
package com.calnovia.batterysaver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs above a ViewPager, one per page, with an indicator under the current tab that
 * follows paging and swiping. Tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private int mTabViewLayoutId, mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private ViewPager mViewPager;
	final SlidingTabStrip mTabStrip;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the strip to the scroll view's width, so evenly weighted tabs
		// can share that width.
		setFillViewport(true);
		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.mColorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/** A text view id of 0 means the tab layout has no text view. */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mTabStrip.onViewPagerPageChanged(position, positionOffset);
				View selectedTab = mTabStrip.getChildAt(position);
				if (selectedTab != null) {
					// Keeps the strip scrolled to follow the swipe: with the tab at left 300 and
					// width 200, an offset of 0.25 scrolls to 300 + 50 = 350.
					scrollTo(selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth()), 0);
				}
			}

			@Override
			public void onPageSelected(int position) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
			}
		});
		populateTabStrip();
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Inflating with the strip as parent, but not attached, gives the view
			// LinearLayout.LayoutParams, which the weight code below casts to.
			View tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
			if (mTabViewTextViewId != 0) {
				((TextView) tabView.findViewById(mTabViewTextViewId)).setText(adapter.getPageTitle(i));
			}
			// The tab icons are the ones ViewPagerMain hands to its ViewPagerAdapter.
			if (tabView instanceof ImageView && adapter instanceof ViewPagerAdapter) {
				((ImageView) tabView).setImageResource(((ViewPagerAdapter) adapter).Titles[i]);
			}
			if (mDistributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				// Zero width plus weight 1 gives every tab an equal share of the strip's width.
				lp.width = 0;
				lp.weight = 1;
			}
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tabView);
		}
		// Draws the indicator under the pager's current page as soon as the tabs exist, before any
		// page event arrives.
		mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
	}

	static class SlidingTabStrip extends LinearLayout {
		private static final int INDICATOR_HEIGHT_DP = 3;
		private final Paint mIndicatorPaint = new Paint();
		TabColorizer mColorizer;
		int mSelectedPosition;
		private float mSelectionOffset;

		SlidingTabStrip(Context context) {
			super(context);
			// A LinearLayout skips onDraw by default; this turns drawing on so the indicator
			// appears.
			setWillNotDraw(false);
		}

		void onViewPagerPageChanged(int position, float positionOffset) {
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View selectedTab = getChildAt(mSelectedPosition);
			// Nothing is drawn until a colorizer is set, or while the selected position has no
			// tab.
			if (selectedTab == null || mColorizer == null) {
				return;
			}
			int left = selectedTab.getLeft();
			int right = selectedTab.getRight();
			View nextTab = getChildAt(mSelectedPosition + 1);
			// Both edges are interpolated linearly: with the current tab spanning 0 to 100, the
			// next spanning 100 to 220 and an offset of 0.5, left becomes 50 and right 160.
			if (mSelectionOffset > 0f && nextTab != null) {
				// Slides the indicator toward the next tab as the page is swiped.
				left = (int) (mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right);
			}
			mIndicatorPaint.setColor(mColorizer.getIndicatorColor(mSelectedPosition));
			// Converts the 3 dp height to pixels; at density 2.0 that is 6 px, drawn along the
			// strip's bottom edge.
			int height = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
			canvas.drawRect(left, getHeight() - height, right, getHeight(), mIndicatorPaint);
		}
	}
}
