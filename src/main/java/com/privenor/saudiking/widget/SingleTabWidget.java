package com.privenor.saudiking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of image tabs. Each tab is inflated from the layout given to setLayout, whose
 * root is an ImageView. Tapping a tab selects it and tells the listener its index.
 */
public class SingleTabWidget extends LinearLayout {

	public interface OnTabChangedListener {
		void onTabChanged(int index);
	}

	public int mSelectedTab = 0;

	private int mLayoutRes;
	private OnTabChangedListener mListener;

	public SingleTabWidget(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public SingleTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/*
	 * the layout of one tab; its root must be an ImageView
	 */
	public void setLayout(int layoutRes) {
		mLayoutRes = layoutRes;
	}

	public void addTabOnlyImage(int drawableRes) {
		ImageView tab = (ImageView) LayoutInflater.from(getContext()).inflate(
				mLayoutRes, this, false);
		tab.setImageResource(drawableRes);
		final int index = getChildCount();
		tab.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setCurrentTab(index);
				if (mListener != null) {
					mListener.onTabChanged(index);
				}
			}
		});
		addView(tab);
	}

	/*
	 * marks the tab at index as selected and every other tab as not selected
	 */
	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		mSelectedTab = index;
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		mListener = listener;
	}
}
