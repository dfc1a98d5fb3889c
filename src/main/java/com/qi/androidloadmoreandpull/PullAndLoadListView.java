/*
 * Extends the pull-to-refresh list so that scrolling to the end asks for the next page. The view
 * listens to its own scrolling, records the scroll state, and on each scroll event checks whether
 * the last adapter row is visible. mIsLoadingMore is the only lock between onScroll and
 * onLoadMoreComplete, so the owner must call onLoadMoreComplete after every onLoadMore, even when
 * a page fails, or no further load is requested.
 */
package com.qi.androidloadmoreandpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

/**
 * Adds load-more to the pull-to-refresh list: when the user scrolls the last row into view, the
 * footer (load_more_footer) shows its progress bar and onLoadMore is called once, until
 * onLoadMoreComplete.
 */
public class PullAndLoadListView extends PullToRefreshListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * Set when onLoadMore is called and cleared by onLoadMoreComplete; while it is set, scroll
	 * events cannot start another load.
	 */
	private boolean mIsLoadingMore = false;
	private int mCurrentScrollState = SCROLL_STATE_IDLE;
	private ProgressBar mProgressBarLoadMore;

	public PullAndLoadListView(Context context) {
		super(context);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		mProgressBarLoadMore = (ProgressBar) footer.findViewById(R.id.load_more_progressBar);
		mProgressBarLoadMore.setVisibility(View.GONE);
		// Added after the superclass constructor has added the refresh header, so the header holds
		// position 0 and this footer the last position.
		addFooterView(footer);
		// ListView keeps a single scroll listener, so a later setOnScrollListener call on this
		// view replaces this one and load-more stops.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		mProgressBarLoadMore.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
	}

	/**
	 * Only while the user scrolls, so a short list does not load page after page by itself.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// totalItemCount also counts the header and the footer. With one of each and no data it is
		// 2, so an empty list never asks for more.
		boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		if (mOnLoadMoreListener != null && !mIsLoadingMore && hasRows
				&& mCurrentScrollState != SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mIsLoadingMore = true;
			mProgressBarLoadMore.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
