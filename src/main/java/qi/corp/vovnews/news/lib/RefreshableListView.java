/*
 * Runs pull-to-refresh with three states (IDLE, PULLING, REFRESHING) in onTouchEvent, with mPull
 * as the height of the gap the pull has opened. setPull turns mPull into the list's top padding,
 * and dispatchDraw paints a state label in that gap. Releasing at least mHeaderHeight deep calls
 * onRefresh and holds the gap open until the owner calls completeRefreshing.
 */
package qi.corp.vovnews.news.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A ListView that the user pulls down from the top to refresh. The pull opens a gap above the rows
 * (top padding) with a label drawn in it, so no header row shifts the item positions.
 * completeRefreshing() closes the gap and redraws the rows from the adapter.
 */
public class RefreshableListView extends ListView {
	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;

	private OnRefreshListener mOnRefreshListener;
	private int mState = IDLE;
	private float mStartY = -1;
	private int mPull = 0;
	private int mHeaderHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RefreshableListView(Context context) {
		super(context);
		init();
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// 50 dp in pixels. It is both the depth a pull must reach and the gap kept open while
		// refreshing. Example: at density 2 it is 100 px, so the finger must travel 200 px,
		// because the gap is half the drag.
		mHeaderHeight = (int) (50 * density);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextSize(14 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void completeRefreshing() {
		mState = IDLE;
		setPull(0);
		if (getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		} else {
			invalidateViews();
		}
	}

	private boolean isAtTop() {
		// Compared with the top padding because an open gap pushes the first row down by that
		// much.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void setPull(int pull) {
		mPull = pull;
		setPadding(getPaddingLeft(), pull, getPaddingRight(), getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every touch goes to ListView unchanged, so the rows scroll and no new
		// pull begins.
		if (mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = isAtTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && isAtTop()) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0 && ev.getY() > mStartY) {
					mState = PULLING;
					setPull((int) ((ev.getY() - mStartY) / 2));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mState == PULLING) {
					// Without a listener, even a deep pull just closes again.
					if (mPull >= mHeaderHeight && mOnRefreshListener != null) {
						mState = REFRESHING;
						setPull(mHeaderHeight);
						mOnRefreshListener.onRefresh(this);
					} else {
						mState = IDLE;
						setPull(0);
					}
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so the label sits on top, centred horizontally near the middle of
		// the gap. The text depends on the state and on whether the pull has reached
		// mHeaderHeight.
		if (mPull > 0) {
			String label = mState == REFRESHING ? "Đang cập nhật..."
					: mPull >= mHeaderHeight ? "Thả ra để cập nhật" : "Kéo xuống để cập nhật";
			canvas.drawText(label, getWidth() / 2, mPull / 2 + mPaint.getTextSize() / 2, mPaint);
		}
	}

	public interface OnRefreshListener {
		public void onRefresh(RefreshableListView listView);
	}
}
