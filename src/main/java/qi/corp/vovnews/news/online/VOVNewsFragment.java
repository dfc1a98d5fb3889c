/*
 * Lists the news of one category in a tab page, with pull-to-refresh and load-more paging.
 * onCreate checks the connection once and reads the category id, and onCreateView starts
 * GetNewsAsyntask. That task fetches page 1 into the shared _listNews and, two seconds later,
 * attaches a fresh MyAdapter. Load-more runs LoadMoreDataTask, which fetches page _currentPage +
 * 1, appends it to _listNews after the same delay, and rebuilds the adapter. MyAdapter draws each
 * row and opens VOVNewsDetailsActivity with the item's id when a row is tapped.
 */
package qi.corp.vovnews.news.online;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qi.androidloadmoreandpull.PullAndLoadListView;
import com.qi.androidloadmoreandpull.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;

import qi.corp.vovnews.news.data.Chuyenmu_phantrangtrong;
import qi.corp.vovnews.news.dto.NewsDto_THEM;
import qi.corp.vovnews.news.network.ConnectionDetector;
import qi.corp.vovnews.news.utils.ImageLoader;
import qi.corp.vovnews.news.utils.Utils;

public class VOVNewsFragment extends Fragment {
	/**
	 * The empty public no-argument constructor lets the framework recreate the fragment; the
	 * category comes in through the arguments instead.
	 */
	public VOVNewsFragment() {

	}

	/**
	 * Stays 0 when offline, when the argument is missing, or when getArguments() is null and the
	 * exception is swallowed.
	 */
	private int _category_id;
	private Chuyenmu_phantrangtrong _data;
	private List<NewsDto_THEM> _listNews;
	private ProgressDialog pDialog;
	private ConnectionDetector cd;
	private Boolean isInternetPresent = false;
	/**
	 * GetNewsAsyntask fetches page 1 and sets this back to 1, and each load-more that brings items
	 * adds 1.
	 */
	private int _currentPage = 1;

	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		// Any setup failure is swallowed so the fragment is still created. _listNews stays null
		// until GetNewsAsyntask has fetched page 1.
		try {
			this.cd = new ConnectionDetector(getActivity());
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent == false) {
				Toast.makeText(getActivity(),getString(R.string.khongcoketnoi),Toast.LENGTH_LONG).show();
			} else {
				this._category_id = getArguments().getInt("catid_tab_page", 0);
			}
			
		} catch (Exception e) {
			
		}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.vovnews_browse_tabs_category,
				container, false);
		// The layout must hold a PullAndLoadListView with this id, or the cast fails.
		final PullAndLoadListView lv = (PullAndLoadListView) v
				.findViewById(R.id.listNews_pull);

		// Fetches page 1 and shows it; each refresh does the same again.
		new GetNewsAsyntask(getActivity(), this._listNews, lv)
				.execute();

		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Passes the current _listNews, but when online doInBackground replaces it with a
				// fresh page 1.
				new GetNewsAsyntask(getActivity(), _listNews, lv)
						.execute();

			}
		});

		lv.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				new LoadMoreDataTask(getActivity(), lv).execute();
			}
		});

		return v;
	}

	public class GetNewsAsyntask extends AsyncTask<Void, Void, Void> {
		private Context _context;
		private List<NewsDto_THEM> _list;
		private MyAdapter _adapter;
		private PullAndLoadListView _lvNews;
		/**
		 * Created on the thread that builds the task, which is the UI thread here, so the posted
		 * runnable updates views on that thread.
		 */
		private Handler _handler = new Handler();

		public GetNewsAsyntask(Context context, List<NewsDto_THEM> listNews,
				PullAndLoadListView lvNews) {
			this._context = context;
			this._lvNews = lvNews;
			this._list = listNews;
		}

		@Override
		protected void onPreExecute() {
			// pDialog is a fragment field; each run replaces it, and onPostExecute dismisses the
			// current one.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(getResources().getString(R.string.taidulieu));
			pDialog.setIndeterminate(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
			super.onPreExecute();
		}

		private void pullToRefreshData() {
			// Posts the adapter update 2 * 1000 = 2000 ms later. onPostExecute runs first, so the
			// dialog and the refresh indicator close before the new list appears.
			this._handler.postDelayed(runnable, 2 * 1000);
		}

		@Override
		protected void onPostExecute(Void result) {
			this._lvNews.onRefreshComplete();
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Cancelling ends the load-more indicator.
			this._lvNews.onLoadMoreComplete();
		}

		private Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {					
					// A new adapter is built over the list this task holds on every refresh; any
					// exception here shows the error toast instead.
					_adapter = new MyAdapter(getActivity(), _list);
					_lvNews.setAdapter(_adapter);
					_adapter.notifyDataSetChanged();
				} catch (Exception e) {
					try {
						// Guarded on its own because the toast can throw too, for example when
						// getActivity returns null after the fragment has been detached.
						Toast.makeText(getActivity(),
								"Có lỗi trong quá trình tải dữ liệu, vui lòng thử lại",
								Toast.LENGTH_LONG).show();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}

			}
		};

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				// Page 1 is fetched here, off the UI thread, and only when onCreate found a
				// connection; offline the list stays as the task was given it.
				try {
					if (isInternetPresent) {
						_data = new Chuyenmu_phantrangtrong();
						// _list and _listNews become the same list object, so items that load-more
						// appends later also show in this adapter's list.
						_list = _listNews = _data.GetNewsFromJsonByPage(_category_id, 1);
						_currentPage = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Scheduled even after a failed fetch, so the adapter is rebuilt over whatever
				// _list still holds.
				pullToRefreshData();
			}
			return null;
		}
	}

	private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
		private Context _context;
		private MyAdapter _adapter;
		private Handler _handler = new Handler();
		private PullAndLoadListView _lvNews;
		/**
		 * Holds only the newly fetched page; it stays null when the fetch throws.
		 */
		private List<NewsDto_THEM> _listLoad;

		public LoadMoreDataTask(Context context, PullAndLoadListView lvNews) {
			this._context = context;
			this._lvNews = lvNews;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		private void loadMoreData() {
			_handler.postDelayed(runnable, 2 * 1000);

		}

		private Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					try {
						// Items are appended to _listNews in place, which needs page 1 to have
						// been loaded; a null list throws, and the catch below shows the error
						// toast.
						if (_listLoad != null && _listLoad.size() > 0) {
							for (NewsDto_THEM item : _listLoad) {
								_listNews.add(item);
							}
						}

						// Reattaching a rebuilt adapter over the whole list resets the list, so
						// setSelection below moves the view back toward the new rows.
						_adapter = new MyAdapter(getActivity(), _listNews);
						_adapter.notifyDataSetChanged();
						_lvNews.setAdapter(_adapter);

						if (_listLoad.size() > 0) {
							// Example: 20 rows plus a page of 10 gives a count of 30, so the
							// position is 30 - (10 - 1) = 21.
							int position = _adapter.getCount()
									- (_listLoad.size() - 1);
							_lvNews.setSelection(position);
						}

					} catch (Exception e) {
						Toast.makeText(getActivity(),
								"Có lỗi trong quá trình tải dữ liệu, vui lòng thử lại",
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				try {
					// This one-second pause plus the two-second handler delay means new rows
					// appear about three seconds after load-more starts, plus the fetch time.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				// The next page is fetched here, off the UI thread. The page advances only when
				// it brought items, so a failed fetch asks for the same page next time.
				try {
					_data = new Chuyenmu_phantrangtrong();
					_listLoad = _data.GetNewsFromJsonByPage(_category_id, _currentPage + 1);
					if (_listLoad.size() > 0)
						_currentPage += 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadMoreData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Ends the load-more indicator before the delayed runnable has appended the items.
			this._lvNews.onLoadMoreComplete();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			this._lvNews.onLoadMoreComplete();
		}
	}

	public class MyAdapter extends BaseAdapter {
		private Context _context;
		private List<NewsDto_THEM> _list;
		private LayoutInflater _inflater;

		public MyAdapter(Context context, List<NewsDto_THEM> list) {
			this._context = context;
			// The list is held by reference, so appends made through _listNews show up once
			// notifyDataSetChanged runs or the adapter is reattached.
			this._list = list;
			this._inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return this._list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the item id.
			return position;
		}

		/**
		 * Opens the URL's content stream and decodes it into a Drawable; any failure is printed
		 * and null is returned. This blocks on the network.
		 */
		private Drawable LoadImageFromWebOperations(String url) {
			try {
				InputStream is = (InputStream) new URL(url).getContent();
				Drawable d = Drawable.createFromStream(is, "src name");
				return d;
			} catch (Exception e) {
				System.out.println("Exc=" + e);
				return null;
			}
		}

		public class ViewHolder {
			ImageView img_thumbnail;
			TextView txt_news_title;
			TextView txt_time_update;

		}

		private void change_activity_zone(String newsId) {
			// Uses the connection flag captured in onCreate, not a fresh check.
			if (VOVNewsFragment.this.isInternetPresent == false) {
				Toast.makeText(getActivity(),
						"Không có kết nối, vui lòng kiểm tra lại kết nối",
						Toast.LENGTH_LONG).show();
			} else {

				Intent i = new Intent(this._context,
						VOVNewsDetailsActivity.class);
				i.putExtra("newsID", newsId);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(i);
				// Applies the open and close animations to the hosting activity.
				getActivity().overridePendingTransition(
						R.anim.activity_open_translate,
						R.anim.activity_close_scale);
			}
			

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// findViewById only runs when a row is inflated; recycled rows get their holder back
			// from the tag.
			if (convertView == null) {

				convertView = this._inflater.inflate(R.layout.vovnews_items,
						null);

				holder = new ViewHolder();

				holder.img_thumbnail = (ImageView) convertView
						.findViewById(R.id.vovnews_list_image);
				holder.txt_news_title = (TextView) convertView
						.findViewById(R.id.vovnews_news_title);
				holder.txt_time_update = (TextView) convertView
						.findViewById(R.id.vovnews_time_update);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewsDto_THEM news_item = (NewsDto_THEM) getItem(position);
			if (news_item != null) {

				final int loader = R.drawable.cat_no_image;

				// Each bind creates a new ImageLoader and hands it the placeholder resource
				// together with the avatar URL.
				ImageLoader imgLoader = new ImageLoader(
						getActivity());
				imgLoader.DisplayImage(news_item.Avatar, loader,
						holder.img_thumbnail);

				holder.txt_news_title.setText(news_item.title.trim());

				// take the milliseconds between "(" and "+" of the date value
				String timestamp = news_item.DistributionDate.split("\\(")[1]
						.split("\\+")[0];
				Date createdOn = new Date(Long.parseLong(timestamp));
				holder.txt_time_update.setText(Utils.getLastUpdateInfo(
						createdOn).replace("+", ""));

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The id is sent as a String, and the details screen parses it back with
						// Integer.valueOf.
						change_activity_zone(String
								.valueOf(news_item.DistributionID));
					}
				});
			}
			return convertView;
		}
	}

}
