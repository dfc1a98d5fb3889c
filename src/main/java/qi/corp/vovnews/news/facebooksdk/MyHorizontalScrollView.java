/*
 * Defers sizing of the children to the first layout pass. initViews wraps the children in a
 * horizontal LinearLayout, hides them and registers a one-shot global layout listener. That
 * listener reads the scroll view's measured size and asks the SizeCallback for each child's width
 * and height. It then shows the children at those sizes, sums the widths before the chosen child,
 * and posts a scroll to that offset.
 */
package qi.corp.vovnews.news.facebooksdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Lays its children side by side; once laid out, a SizeCallback gives each child its size and the
 * view scrolls to one of them. Used for the home screen's slide-out menu.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Call this at most once. Each call adds another LinearLayout, and a HorizontalScrollView
	 * accepts only one direct child, so a second call's addView throws.
	 */
	public void initViews(View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
		final LinearLayout parent = new LinearLayout(getContext());
		parent.setOrientation(LinearLayout.HORIZONTAL);
		addView(parent);
		// Hidden until sized, so the children do not show at their natural size first.
		for (View child : children) {
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(
				new MyOnGlobalLayoutListener(parent, children, scrollToViewIdx, sizeCallback));
	}

	/**
	 * Runs once, after the first layout: sizes the children, then scrolls to the chosen one.
	 */
	class MyOnGlobalLayoutListener implements OnGlobalLayoutListener {
		ViewGroup parent;
		View[] children;
		int scrollToViewIdx;
		int scrollToViewPos = 0;
		SizeCallback sizeCallback;

		public MyOnGlobalLayoutListener(ViewGroup parent, View[] children,
				int scrollToViewIdx, SizeCallback sizeCallback) {
			this.parent = parent;
			this.children = children;
			this.scrollToViewIdx = scrollToViewIdx;
			this.sizeCallback = sizeCallback;
		}

		@Override
		public void onGlobalLayout() {
			final HorizontalScrollView me = MyHorizontalScrollView.this;
			// Removed first, so that the requestLayout below, which raises another global layout,
			// does not run this listener again.
			me.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			sizeCallback.onGlobalLayout();

			final int w = me.getMeasuredWidth();
			final int h = me.getMeasuredHeight();
			// Reused for every child: getViewSize must write the width into dims[0] and the height
			// into dims[1].
			int[] dims = new int[2];
			scrollToViewPos = 0;
			for (int i = 0; i < children.length; i++) {
				sizeCallback.getViewSize(i, w, h, dims);
				children[i].setVisibility(View.VISIBLE);
				children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
				// Only the children before the target add their widths. Example: widths 300 and
				// 480 with scrollToViewIdx 1 give an offset of 300, which puts the second child at
				// the left edge.
				if (i < scrollToViewIdx) {
					scrollToViewPos += dims[0];
				}
			}
			parent.requestLayout();

			// The new sizes take effect in the next layout pass, so scroll after it.
			post(new Runnable() {
				@Override
				public void run() {
					me.scrollTo(scrollToViewPos, 0);
				}
			});
		}
	}

	public interface SizeCallback {
		public void onGlobalLayout();

		public void getViewSize(int idx, int w, int h, int[] dims);
	}
}
