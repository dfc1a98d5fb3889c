// Stand-in for the aphidmobile page-flip view: one adapter page at a time, a horizontal swipe flips, no 3-D animation.
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	private Adapter adapter;
	private ViewFlipListener listener;
	private int position;
	private float downX;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage();
		}

		@Override
		public void onInvalidated() {
			showPage();
		}
	};

	public FlipViewController(Context context) {
		super(context);
	}

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		position = 0;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		showPage();
	}

	public void setOnViewFlipListener(ViewFlipListener listener) {
		this.listener = listener;
	}

	/**
	 * The format is ignored here; the library uses it for the bitmaps it captures to draw its flip
	 * animation.
	 */
	public void setAnimationBitmapFormat(Bitmap.Config format) {
	}

	/**
	 * Empty here; in the library onResume and onPause resume and pause the GL surface that draws
	 * the flip.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	private void showPage() {
		removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0)
			return;
		position = Math.max(0, Math.min(position, count - 1));
		View page = adapter.getView(position, null, this);
		if (page != null)
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// A press and a release more than 50dp apart sideways flip one page: leftwards to the next, rightwards to the previous.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > 50 * getResources().getDisplayMetrics().density) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				flip(dx < 0 ? 1 : -1);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}

	private void flip(int step) {
		int count = adapter == null ? 0 : adapter.getCount();
		int next = position + step;
		if (next < 0 || next >= count)
			return;
		position = next;
		showPage();
		if (listener != null)
			listener.onViewFlipped(getChildAt(0), position);
	}
}
