/*
 * Shows a list of downloadable books built from a paged server query and a local ORMLite table,
 * and lets the user download, unpack and open one book at a time. onCreate reads the stored books
 * on a background thread, wires the pull-to-refresh list and asks BookDao for the first page.
 * iRequestStatusListener then stores each page in the database and puts it into mBookList, which
 * ShelvesAdapter renders. Each row's button either opens NovelReaderActivity for a book in
 * mDownloadedBookSet or starts a VideoDownloader. The downloader's callbacks update the single
 * tracked row, extract the .7z archive on an AsyncTask and mark the book downloaded, while
 * mHolderItemId and mState record what is in flight.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.game.AppConfig;
import com.evvenix.game.R;
import com.evvenix.game.dao.BookDao;
import com.evvenix.game.databases.BookDatabaseHelper;
import com.evvenix.game.databases.data.BookData;
import com.evvenix.game.down.VideoDownloader;
import com.evvenix.game.model.BookItemModel;
import com.evvenix.game.model.BookModel;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.util.ImageLoaderOption;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.widget.RecyclerViewLayout;
import com.evvenix.support.component.util.LZMA;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.game.activity.BaseActivity;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShelvesActivity extends BaseActivity implements VideoDownloader.DownloadListener {


	private RecyclerViewLayout mView;
	/**
	 * Rows shown by the adapter, in display order. It is filled from the database cache, then
	 * replaced or extended by server pages, and is only changed on the main thread.
	 */
	private ArrayList<BookItemModel> mBookList = new ArrayList<BookItemModel>();
	private ShelvesAdapter mAdapter;
	/**
	 * Opened lazily by getHelper and closed in onDestroy.
	 */
	private BookDatabaseHelper databaseHelper = null;
	public static int[] mBookMaxPage = { 8, 147, 123, 148, 8, 128, 97, 176,
			130, 49, 673 };
	private static final String COVER_NAME = "cover.png";
	private static final String BOOK_PATH_PREFIX = "book/bk";
	private int mPage = 1;
	/**
	 * Id of the book being downloaded or unpacked; "0" means none. A new download starts only
	 * while it holds "0", and it goes back to "0" when the download fails or extraction ends.
	 */
	private String mHolderItemId = "0";

	/**
	 * The single row that mirrors download progress. It is cleared when that row is rebound to
	 * another book and reassigned when the downloading book is bound again.
	 */
	private ShelvesAdapter.ViewHolder mdViewHolder;
	private BookItemModel mDownloadBook;
	/**
	 * Ids, as strings, of books whose archive was extracted; this decides whether a row offers
	 * reading or downloading.
	 */
	private Set<String> mDownloadedBookSet = new HashSet<String>();
	/**
	 * Paging cursor sent as lastId: "0" asks for the first page, and afterwards it holds the id of
	 * the last book in the previous page.
	 */
	private String mLastId = "0";
	private BookDao mBookDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shelve);
		hiddenAcitonBar();
		getExtraInfo();
		mBookDao = new BookDao();

		// Reads downloaded ids and cached books off the main thread and fills the set and list on
		// the main thread. The list is sorted newest id first; a server response that came first
		// has replaced it already, so the cached books are then left out.
		new Thread(new Runnable() {
			public void run() {
				try {
					Dao<BookData, Integer> bookDaoOpe = getHelper()
							.getBookDataDao();
					final List<BookData> itemList = bookDaoOpe.queryForEq(
							"downloaded", 1);
					final List<BookData> bookList = bookDaoOpe.queryBuilder().query();
					runOnUiThread(new Runnable() {
						public void run() {
							for (BookData item : itemList) {
								mDownloadedBookSet.add("" + item.getBookid());
							}
							if (isLoadFromDB) {
								for (BookData item : bookList) {
									mBookList.add(new BookItemModel(item.getBookid()
											+ "", item.getName(), item.getDesc(), item
											.getSize(), item.getMaxChapter() + "", item
											.getPic_url(), item.getFile_url()));
								}
								// BookSort puts higher numeric ids first.
								Collections.sort(mBookList, new BookSort());
							}
							mAdapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		mView = (RecyclerViewLayout) findViewById(R.id.book_listview);
		mView.getmRecyclerView().setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new ShelvesAdapter();
		mView.setAdapter(mAdapter);
		// Refresh resets the cursor and sets isLoadFromDB so the next response replaces the list.
		// Load-more is guarded by isFreshing so scrolling keeps at most one such request pending.
		mView.setOnRefreshLoadMoreListener(new RecyclerViewLayout.OnRefreshLoadMoreListener() {

			@Override
			public void onRefresh() {
				mLastId = "0";
				isLoadFromDB = true;
				fetchBooks();
			}

			@Override
			public void onLoaderMore() {
				if (!isFreshing) {
					isFreshing = true;
					fetchBooks();
				}

			}
		});
		// The listener is attached before the first fetch so that its response reaches onSuccess.
		mBookDao.setListener(iRequestStatusListener);
		fetchBooks();
	}

	/**
	 * Requests one page after mLastId; the result comes back through iRequestStatusListener.
	 */
	private void fetchBooks() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[lastId]", mLastId);
		mBookDao.getBooks(params, 100, false);
	}

	private void getExtraInfo() {
		TextView tvTitle = (TextView) findViewById(R.id.banner_title);
		View ivBack = findViewById(R.id.banner_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText("\u5c0f\u8bf4");
	}

	private class ShelvesAdapter extends
			RecyclerView.Adapter<ShelvesAdapter.ViewHolder> implements
			View.OnClickListener {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.shelve_list_item2, parent, false));
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			final BookItemModel book = mBookList.get(position);
			ImageLoader.getInstance().displayImage(book.getPic_url(),
					holder.ivPic, ImageLoaderOption.showImageOption);
			holder.tvTitle.setText(book.getName());
			holder.tvDesc.setText(book.getDesc());
			holder.tvSize.setText("\u4e66\u7c4d\u5927\u5c0f\uff1a" + book.getSize());
			// updateItemState reads the book back from this tag, so it must be set before that
			// call.
			holder.itemView.setTag(book);
			updateItemState(holder);

		}

		@Override
		public int getItemCount() {
			return mBookList.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {

			ImageView ivPic;
			TextView tvTitle;
			TextView tvDesc;
			TextView tvSize;
			TextView tvFunc;

			public ViewHolder(View itemView) {
				super(itemView);
				ivPic = (ImageView) itemView.findViewById(R.id.imageView_item);
				tvTitle = (TextView) itemView.findViewById(R.id.textView_title);
				tvDesc = (TextView) itemView
						.findViewById(R.id.textView_intro);
				tvSize = (TextView) itemView
						.findViewById(R.id.textView_size);
				tvFunc = (TextView) itemView
						.findViewById(R.id.textView_func);
			}
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Picks one of three button states: read for a downloaded book, in progress for the active
	 * download while mState is above 0, or download otherwise.
	 */
	private void updateItemState(final ShelvesAdapter.ViewHolder holder) {
		if (holder != null) {
			final BookItemModel book = (BookItemModel) holder.itemView.getTag();
			// A row rebound to another book stops receiving the download's progress.
			if (holder == mdViewHolder && !book.getId().equals(mHolderItemId)) {
				mdViewHolder = null;
			}
			if (mDownloadedBookSet.contains(book.getId())) {
				holder.tvFunc.setSelected(true);
				if (ThemeUtil.isNight()) {
					holder.tvFunc
							.setBackgroundResource(R.drawable.novel_btn_read_night);
				} else {
					holder.tvFunc.setBackgroundResource(R.drawable.novel_btn_read);
				}
				holder.tvFunc.setText("\u70b9\u51fb\u9605\u8bfb");
				// A new listener is built on every bind and captures this book, so a recycled row
				// opens the book it now shows.
				holder.tvFunc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("BOOKID",
								String.valueOf(book.getId()));
						intent.setClass(ShelvesActivity.this,
								NovelReaderActivity.class);
						startActivity(intent);
					}
				});
			} else {
				// A row rebound to the active download takes over as mdViewHolder, so progress
				// keeps showing on screen.
				if (mState > 0 && book.getId().equals(mHolderItemId)) {
					holder.tvFunc.setSelected(false);
					ThemeUtil.setBackGroundResource(R.attr.novel_btn_down,
							holder.tvFunc);
					holder.tvFunc.setText("\u4e0b\u8f7d\u4e2d");
					if (mState == 2) {
						holder.tvFunc.setText("\u5c0f\u8bf4\u89e3\u538b\u4e2d...");
					}
					mdViewHolder = holder;
				} else {
					holder.tvFunc.setSelected(false);
					ThemeUtil.setBackGroundResource(R.attr.novel_btn_down,
							holder.tvFunc);
					holder.tvFunc.setText("\u4e0b\u8f7d\u672c\u4e66");
				}

				holder.tvFunc.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!NetWork.isConnect()) {
							String sNetError = getString(R.string.no_net_work);
							ToastUtil.showToast(sNetError);
						} else {
							// only one book may be downloading at a time
							if ("0".equals(mHolderItemId)) {
								// The slot is claimed before the download starts, so a tap on any
								// other row sees a non-"0" id and is refused.
								mHolderItemId = book.getId();
								mDownloadBook = book;
								holder.tvFunc.setText("\u4e0b\u8f7d\u4e2d");
								VideoDownloader downloader = new VideoDownloader(
										ShelvesActivity.this,
										ShelvesActivity.this);
								downloader.download(
										String.valueOf(book.getId()), book.getFile_url(),
										getDownloadPath(book.getId()), false);
								mdViewHolder = holder;
							} else {
								ToastUtil.showToast("\u5df2\u6709\u5c0f\u8bf4\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u5b8c\u6210\u540e\u91cd\u8bd5");
							}
						}

					}
				});
			}
		}

	}

	/**
	 * For id "12" this gives DOWNLOAD_DIR + "12.7z".
	 */
	private String getDownloadPath(String item_id) {
		String filePath = AppConfig.DOWNLOAD_DIR + item_id + ".7z";
		return filePath;
	}

	/**
	 * Shows the fraction as a percentage with two decimals; for example 0.4567 becomes "45.67%".
	 * mState becomes 1 only while a row is attached.
	 */
	private void updateItemView(float process) {
		if (mdViewHolder != null) {
			mState = 1;
			mdViewHolder.tvFunc.setSelected(false);
			ThemeUtil.setBackGroundResource(R.attr.novel_btn_down,
					mdViewHolder.tvFunc);
			mdViewHolder.tvFunc.setText(df.format(process * 100) + "%");

		}
	}

	/**
	 * True while a load-more request is pending; every onSuccess and onError path clears it.
	 */
	private boolean isFreshing = false;
	/**
	 * True until the first server page arrives, and set again by a refresh, so that page replaces
	 * the list instead of being appended.
	 */
	private boolean isLoadFromDB = true;

	private IRequestStatusListener iRequestStatusListener = new IRequestStatusListener() {

		@Override
		public void onStart(int id) {

		}

		@Override
		public void onSuccess(int id, BaseBean data) {
			mView.onRefreshComplete();
			final BookModel model = (BookModel) data;
			// An empty page leaves the list and the cursor unchanged and only shows a toast.
			if ((model == null) || (model.getData() == null)
					|| model.getData().isEmpty()) {
				ToastUtil.showToast(getResources().getString(
						R.string.no_more_data));
				mView.onRefreshComplete();
				isFreshing = false;
				return;
			}

			try {
				Dao<BookData, Integer> bookDaoOpe = getHelper()
						.getBookDataDao();
				for (BookItemModel itemModel : model.getData()) {
					// A non-numeric id or chapter count throws here and stops the loop. The
					// exception is caught, so the remaining books of the page are not stored but
					// are still shown.
					bookDaoOpe.createIfNotExists(new BookData(Integer
							.parseInt(itemModel.getId()), itemModel.getName(),
							itemModel.getDesc(), itemModel.getSize(), itemModel
									.getPic_url(), itemModel.getFile_url(),
							Integer.valueOf(itemModel.getCh_max()), 0, 0.0f, 0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The first server response, and the first after a refresh, replaces the list shown.
			// Later pages are appended to it.
			if (isLoadFromDB) {
				mBookList.clear();
				isLoadFromDB = false;
			}

			mBookList.addAll(model.getData());
			mAdapter.notifyDataSetChanged();
			// The last item's id becomes the next cursor; a page ending with id "57" makes the
			// next request send lastId 57.
			mLastId = model.getData().get(model.getData().size() - 1).getId();
			mPage++;
			mView.onRefreshComplete();
			isFreshing = false;

		}

		@Override
		public void onError(VolleyError error, int id) {
			mView.onRefreshComplete();
			isFreshing = false;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	/**
	 * Sorts by descending numeric id: for lhs "3" and rhs "10" it returns 7, so 10 comes first. If
	 * either id is not numeric, the pair compares as equal.
	 */
	public class BookSort implements Comparator<BookItemModel> {

		@Override
		public int compare(BookItemModel lhs, BookItemModel rhs) {
			int result = 0;
			try {
				result = Integer.parseInt(rhs.getId())
						- Integer.parseInt(lhs.getId());
			} catch (Exception e) {
			}
			return result;
		}
	}

	@Override
	public void onDownloadStart(int total) {

	}

	DecimalFormat df = new DecimalFormat("0.00");

	// 0 idle, 1 downloading, 2 decompressing
	private int mState = 0;

	@Override
	public void onDownloadProcess(float process) {
		Log.d("TAG", "ShelvesActivity:onDownloadProcess()  process = "
				+ process);
		updateItemView(process);
	}

	@Override
	public void onDownloadFail(Exception e) {
		// Frees the download slot so another book can be started.
		mHolderItemId = "0";
		mState = 0;
		// The outcome of the free-space check chooses which failure toast is shown.
		if (checkSpaceDiskEnough()) {
			ToastUtil.showToast("\u4e0b\u8f7d\u5931\u8d25");
		} else {
			ToastUtil.showToast("\u53ef\u7528\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u5148\u6e05\u7406\u6570\u636e\u540e\u518d\u5c1d\u8bd5\uff01");
		}
	}

	@Override
	public void onDownloadSuccess() {
		// Extraction runs in doInBackground, while the row text, database update and toast run on
		// the main thread before and after it.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				if (mdViewHolder != null) {
					mdViewHolder.tvFunc.setSelected(false);
					ThemeUtil.setBackGroundResource(R.attr.novel_btn_down,
							mdViewHolder.tvFunc);
					mdViewHolder.tvFunc.setText("\u5c0f\u8bf4\u89e3\u538b\u4e2d...");
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {

				// mHolderItemId still names the finished book here because it is reset only in
				// onPostExecute, so no new download can start during extraction.
				String src = getDownloadPath(mHolderItemId);
				String path = AppConfig.BOOK_DIR + mHolderItemId + "/";
				// A result of 0 is treated as success and any other value as failure.
				return LZMA.extract7z(src, path);
			}

			@Override
			protected void onPostExecute(Integer result) {
				BookItemModel item = new BookItemModel();
				if (result == 0) {
					try {
						Dao<BookData, Integer> bookDaoOpe = getHelper()
								.getBookDataDao();
						if (mDownloadBook != null) {
							final BookItemModel book = mDownloadBook;
							item = book;
							// The last argument is 1, where onSuccess stores 0. Rows with
							// downloaded equal to 1 are the ones loaded into mDownloadedBookSet
							// when the screen opens.
							bookDaoOpe.update(new BookData(Integer
									.parseInt(book.getId()),
									book.getName(), book.getDesc(), book
											.getSize(), book.getPic_url(), book
											.getFile_url(), Integer.valueOf(book
											.getCh_max()), 0, 0.0f, 1));

						}
					} catch (Exception e) {
						// A database failure turns the result into -1, so the failure toast is
						// shown instead of the success path.
						result = -1;
						e.printStackTrace();
					}

				}
				if (result == 0) {
					if (!item.getId().equals("0")) {
						mDownloadedBookSet.add(item.getId());
					}
					ToastUtil.showToast("\u5c0f\u8bf4\u4e0b\u8f7d\u5b8c\u6210");
					// Redraws the tracked row in its read state. If the row was rebound elsewhere,
					// mdViewHolder is null and updateItemState does nothing.
					updateItemState(mdViewHolder);
				} else {
					ToastUtil.showToast("\u5c0f\u8bf4\u89e3\u538b\u5931\u8d25");
				}
				mHolderItemId = "0";
				mState = 0;

			}

		}.execute();
	}

	/**
	 * Creates the helper once and reuses it; it is called from the background thread in onCreate
	 * as well as from the main thread.
	 */
	private BookDatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = BookDatabaseHelper.getHelper(this);
		}
		return databaseHelper;
	}

	/**
	 * Used by onDownloadFail to choose between the generic failure message and the low-space
	 * message.
	 */
	public static boolean checkSpaceDiskEnough() {
		return !(getFreeDiskSpace() <= 0.3f);
	}

	/**
	 * Free bytes on external storage are the block size times the available block count; for
	 * example, 4096 × 1000 gives 4,096,000.
	 */
	public static long getFreeDiskSpace() {
		long available = 0;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		available = blockSize * availableBlocks;
		return available;
	}

}
