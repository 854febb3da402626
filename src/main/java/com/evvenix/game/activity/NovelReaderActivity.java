/*
 * Reads a downloaded novel stored as local HTML files in a WebView, with a table-of-contents page
 * and previous and next chapter buttons. onCreate checks the book id and wires the buttons, then
 * LoadBookTask fetches the BookData record. Its onPostExecute installs the WebViewClient and opens
 * either the saved chapter or the contents page. Chapter changes from buttons or links are written
 * back as curChapter, and onPause stores the scroll fraction as curPosition. The first finished
 * page scrolls back to that fraction.
 */
package com.evvenix.game.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.UMengAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.game.AppConfig;
import com.evvenix.game.R;
import com.evvenix.game.databases.BookDatabaseHelper;
import com.evvenix.game.databases.data.BookData;
import com.evvenix.game.util.JSThemeUtil;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.mission.AsyncRunnable;
import com.evvenix.game.activity.BaseActivity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class NovelReaderActivity extends BaseActivity {
	private WebView webView;
	private TextView mNextButton;
	private TextView mTocButton;
	private TextView mPreButton;
	private BookData mBookData;

	public static String BOOK_PATH = "file://" + AppConfig.BOOK_DIR + "%/book/chapter@.html";
	public static String TOCFile = "file://" + AppConfig.BOOK_DIR + "%/book/chapter0.html";
	public static String SPLITER_BOOK_CHAR = "%", SPLITER_CHAPTER_CHAR = "@";
	private String mBookId = "0";
	private ProgressDialog progressDialog;
	/**
	 * Chapter shown by the buttons and saved as history; 0 or below means the contents page.
	 */
	private int mCurrentChapter = 0;
	private int mChapterMax = 0;
	/**
	 * True until the first page finishes loading, so the saved position is restored only once per
	 * screen.
	 */
	private boolean mLoadProgress = true;
	private BookDatabaseHelper databaseHelper = null;
	private ViewAnimator viewAnimator;
	/**
	 * Set by loadTOC so the next finished page gets the contents-page night script; reset after
	 * every finished page.
	 */
	private boolean isTopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a BOOKID extra the screen closes at once; the return skips all setup.
		mBookId = getIntent().getStringExtra("BOOKID");
		if (mBookId == null) {
			finish();
			return;
		}
		// Rewrites the static TOCFile for this book, chapter 0 at this point.
		TOCFile = BOOK_PATH.replace(SPLITER_BOOK_CHAR, mBookId);
		TOCFile = TOCFile.replace(SPLITER_CHAPTER_CHAR, String.valueOf(mCurrentChapter));
		setContentView(R.layout.activity_novel_reader);
		hiddenAcitonBar();
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewAnimator = (ViewAnimator) findViewById(R.id.load_animator);
		mTocButton = (TextView) findViewById(R.id.reader_toc);
		mTocButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadTOC();
			}
		});
		mNextButton = (TextView) findViewById(R.id.reader_next_chapter);
		mNextButton.setOnClickListener(new ReaderPageOnClickListener(true));

		mPreButton = (TextView) findViewById(R.id.reader_pre_chapter);
		mPreButton.setOnClickListener(new ReaderPageOnClickListener(false));

		webView = (WebView) findViewById(R.id.reader_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings();

		// Loads the book record; nothing is shown in the WebView until this task finishes.
		new LoadBookTask().execute();

	}

	/**
	 * toc 为true 章节目录，只显示目录按钮；为false 同时显示上一章、下一章按钮
	 * 
	 * @param toc
	 */
	private void setButtonState(boolean toc) {
		if (toc) {
			mTocButton.setVisibility(View.VISIBLE);
			mNextButton.setVisibility(View.INVISIBLE);
			mPreButton.setVisibility(View.INVISIBLE);
		} else {
			mTocButton.setVisibility(View.VISIBLE);
			mNextButton.setVisibility(View.VISIBLE);
			mPreButton.setVisibility(View.VISIBLE);
		}

	}

	private void loadTOC() {
		isTopic = true;
		webView.loadUrl(TOCFile);
		setButtonState(true);
		// Saving chapter 0 makes the next opening of the book start at the contents page.
		setChapterHistory(0);
	}

	private void loadChapter(int chapter) {
		if (chapter <= 0) {
			loadTOC();
		} else {
			isTopic = false;
			mCurrentChapter = chapter;
			String tmp = BOOK_PATH.replace(SPLITER_BOOK_CHAR, mBookId);
			tmp = tmp.replace(SPLITER_CHAPTER_CHAR, String.valueOf(mCurrentChapter));
			webView.loadUrl(tmp);
			setButtonState(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
		// Saves how far down the current page the reader scrolled.
		setChapterProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != databaseHelper) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	/**
	 * Returns the first row whose bookid column equals id, or null when none matches or the query
	 * throws SQLException.
	 */
	private BookData getBookFromDB(String id) {
		BookData bookData;

		try {
			List<BookData> book = getHelper().getBookDataDao().queryForEq("bookid", id);
			if (book != null && book.size() > 0) {
				bookData = book.get(0);
				return bookData;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void setChapterHistory(int chapter) {
		Dao<BookData, Integer> dao;
		try {
			dao = getHelper().getBookDataDao();
			mBookData.setCurChapter(chapter);
			dao.update(mBookData);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Catches any Exception, so a failure here, including one from a missing book record, is only
	 * printed.
	 */
	private void setChapterProgress() {
		try {
			Dao<BookData, Integer> dao = getHelper().getBookDataDao();
			mBookData.setCurPosition(calculateProgression(webView));
			dao.update(mBookData);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private class LoadBookTask extends AsyncRunnable<Void, Void, Void> {

		private LoadingProgressUtil loadingProgress;

		@Override
		protected void onPreExecute() {
			loadingProgress = new LoadingProgressUtil(NovelReaderActivity.this);
			loadingProgress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only the database lookup happens here; the views are touched in onPostExecute.
			mBookData = getBookFromDB(mBookId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// No record for this id: shows a toast, hides the spinner and closes the screen.
			if (mBookData == null) {
				ToastUtil.showToast("加载小说错误");
				if (loadingProgress != null) {
					loadingProgress.hide();
				}
				finish();
				return;
			}
			setWebViewClient();
			((TextView) findViewById(R.id.banner_title)).setText(mBookData.getName());
			mChapterMax = mBookData.getMaxChapter();
			int chapter = mBookData.getCurChapter();
			if (chapter <= 0) {
				loadTOC();
			} else {
				loadChapter(chapter);
			}
			if (loadingProgress != null) {
				loadingProgress.hide();
			}
		}
	}

	private float calculateProgression(WebView content) {
		float positionTopping = content.getTop();
		float contentHeight = content.getContentHeight();
		float currentScrollPosition = content.getScrollY();
		// Scroll offset as a fraction of content height. For example, top 0, content height 2000
		// and scrollY 500 give 0.25. With content height 0, the float division yields NaN or
		// Infinity rather than throwing.
		float progression = (currentScrollPosition - positionTopping) / contentHeight;
		return progression;
	}

	/**
	 * Lazily opens the database helper; onDestroy closes it and clears the field.
	 */
	private BookDatabaseHelper getHelper() {
		if (null == databaseHelper) {
			databaseHelper = BookDatabaseHelper.getHelper(this);
		}
		return databaseHelper;
	}

	private class ReaderPageOnClickListener implements View.OnClickListener {
		private boolean mNext;

		ReaderPageOnClickListener(boolean next) {
			mNext = next;
		}

		@Override
		public void onClick(View v) {
			// Next stops at mChapterMax and previous stops at chapter 1, so these buttons never
			// reach the contents page from a chapter.
			if (mNext) {
				if (mCurrentChapter < mChapterMax)
					mCurrentChapter += 1;
			} else {
				if (mCurrentChapter > 1)
					mCurrentChapter -= 1;
			}
			String tmp = BOOK_PATH.replace(SPLITER_BOOK_CHAR, mBookId);
			tmp = tmp.replace(SPLITER_CHAPTER_CHAR, String.valueOf(mCurrentChapter));
			webView.loadUrl(tmp);
			if (mCurrentChapter <= 0) {
				setButtonState(true);
			} else {
				setButtonState(false);
			}
			setChapterHistory(mCurrentChapter);

		}
	}

	private void setWebViewClient() {

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, String url) {

				// restore the saved reading position once, after the first page is loaded
				if (mLoadProgress) {
					final float progress = mBookData.getCurPosition();
					view.postDelayed(new Runnable() {

						@Override
						public void run() {
							// Inverse of calculateProgression, run 300 ms after loading and using
							// the content height at that time. For example, progress 0.25, height
							// 2000 and top 0 scroll to 500.
							int height = Math.round((webView.getContentHeight() - webView.getTop()) * progress + webView.getTop());
							webView.scrollTo(0, height);
						}
					}, 300);
					mLoadProgress = false;
				}

				// Injects the theme script after every page: light script by day, and at night the
				// contents-page script when isTopic is set, otherwise the chapter script.
				view.loadUrl(ThemeUtil.isNight() ? isTopic ? JSThemeUtil.getBookTopicNightJSString() : JSThemeUtil.getNightJSString() : JSThemeUtil
						.getLightJSString());

				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Switches the animator back to the first child 500 ms after load;
						// onPageStarted shows the second child.
						viewAnimator.setDisplayedChild(0);
					}
				}, 500);

				isTopic = false;

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				viewAnimator.setDisplayedChild(1);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("book url=" + url);
				// Chapter links carry the number between "chapter" (7 characters) and ".html".
				// "…/chapter5.html" yields "5", and the length check keeps the substring bounds
				// valid.
				if (url != null && url.lastIndexOf("chapter") >= 0
						&& url.lastIndexOf(".html") >= url.lastIndexOf("chapter") + 7) {

					// chapter number sits between "chapter" and ".html"
					String str = url.substring(url.lastIndexOf("chapter") + 7, url.lastIndexOf(".html"));

					try {
						// A non-numeric part leaves mCurrentChapter unchanged.
						mCurrentChapter = Integer.valueOf(str);
					} catch (NumberFormatException e) {
					}

				}
				view.loadUrl(url);
				if (mCurrentChapter <= 0) {
					setButtonState(true);
				} else {
					setButtonState(false);
				}
				setChapterHistory(mCurrentChapter);
				// The URL is loaded here directly, and returning true stops the WebView from
				// loading it again itself.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				// A failed load is replaced by an inline notice that the chapter does not exist.
				webView.loadData("<p><strong>该章节不存在</strong></p>", "text/html", "utf-8");
			}

		});
	}

}
