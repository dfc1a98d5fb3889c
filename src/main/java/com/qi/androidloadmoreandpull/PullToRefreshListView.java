/*
 * Implements pull-to-refresh with four states kept in mRefreshState. TAP_TO_REFRESH means idle
 * with the header hidden, PULL_TO_REFRESH and RELEASE_TO_REFRESH apply while a drag from the top
 * reveals the header, and REFRESHING applies while the owner reloads. onTouchEvent turns finger
 * travel into header top padding through setHeaderTop. prepareForRefresh and resetHeader switch
 * the header's look and position, and the owner closes the cycle with onRefreshComplete. While
 * refreshing, touches go straight to ListView, so the list scrolls normally and no new pull can
 * start.
 */
package com.qi.androidloadmoreandpull;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

/**
 * A ListView with a header (pull_to_refresh_header) that is hidden by a negative top padding.
 * Pulling down at the top uncovers it; releasing once it is fully shown calls onRefresh, and
 * onRefreshComplete hides it again. The header is an adapter header, so it takes position 0.
 */
public class PullToRefreshListView extends ListView {
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private OnRefreshListener mOnRefreshListener;
	private View mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewLastUpdated;
	private int mRefreshState;
	private int mRefreshViewHeight;
	private int mRefreshOriginalTopPadding;
	private int mRefreshOriginalBottomPadding;
	/**
	 * The touch Y where the current pull began; -1 means no pull is being tracked.
	 */
	private float mStartY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mRefreshView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header,
				this, false);
		mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView
				.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewLastUpdated = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshViewLastUpdated.setVisibility(View.GONE);
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();
		mRefreshOriginalBottomPadding = mRefreshView.getPaddingBottom();
		// A tap on the header also starts a refresh, but only while idle; during a pull or a
		// refresh the tap is ignored.
		mRefreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRefreshState == TAP_TO_REFRESH) {
					prepareForRefresh();
				}
			}
		});
		// Measured once, with unspecified bounds, before the header is attached.
		// mRefreshViewHeight is therefore the header's natural height including its original
		// padding, and it is the distance the header is hidden by.
		mRefreshView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();
		addHeaderView(mRefreshView);
		resetHeader();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		// The last-updated time is written only when a refresh was running; in any other state
		// this call just resets the header.
		if (mRefreshState == REFRESHING) {
			mRefreshViewLastUpdated.setText(DateFormat.format("HH:mm dd/MM/yyyy", new Date()));
			mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
		}
		resetHeader();
	}

	/**
	 * Hides the header and puts it back in its idle (tap to refresh) look.
	 */
	private void resetHeader() {
		mRefreshState = TAP_TO_REFRESH;
		setHeaderTop(-mRefreshViewHeight);
		mRefreshViewText.setText(R.string.pull_to_refresh_tap_label);
		mRefreshViewImage.setVisibility(View.VISIBLE);
		mRefreshViewImage.setRotation(0);
		mRefreshViewProgress.setVisibility(View.GONE);
	}

	private void prepareForRefresh() {
		mRefreshState = REFRESHING;
		// Top padding goes back to its original value, so the whole header shows while the owner
		// reloads.
		setHeaderTop(0);
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.VISIBLE);
		mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
		// With no listener the header keeps its refreshing look until onRefreshComplete is called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/**
	 * The bottom padding goes while the header is partly hidden, so that hidden means 0 high.
	 */
	private void setHeaderTop(int top) {
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(), mRefreshOriginalTopPadding + top,
				mRefreshView.getPaddingRight(), top < 0 ? 0 : mRefreshOriginalBottomPadding);
	}

	private boolean isAtTop() {
		// Position 0 is the header row, so this is true when the header is the first child and its
		// top is not scrolled above the list's edge. An empty list counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshState != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can only start from a touch that lands while the list is at the top;
				// otherwise tracking stays off.
				mStartY = isAtTop() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Tracking can also start in the middle of a gesture, when scrolling up brings the
				// list to its top.
				if (mStartY < 0 && isAtTop()) {
					mStartY = event.getY();
				}
				if (mStartY >= 0 && event.getY() > mStartY) {
					// The header moves by half the finger travel, offset by the header height.
					// Example: with a 60 px header, a 100 px drag gives 50 - 60 = -10, still
					// pulling. A 150 px drag gives 75 - 60 = 15, which means release to refresh.
					int top = (int) ((event.getY() - mStartY) / 2) - mRefreshViewHeight;
					setHeaderTop(top);
					boolean release = top >= 0;
					mRefreshState = release ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					mRefreshViewText.setText(release ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
					mRefreshViewImage.setRotation(release ? 180 : 0);
					// Consuming the move keeps ListView from scrolling the rows while the header
					// is being pulled.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// Releasing past the threshold starts the refresh; releasing short of it hides the
				// header again. From the idle state the event falls through to ListView, so taps
				// and flings still work.
				if (mRefreshState == RELEASE_TO_REFRESH) {
					prepareForRefresh();
					return true;
				} else if (mRefreshState == PULL_TO_REFRESH) {
					resetHeader();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
