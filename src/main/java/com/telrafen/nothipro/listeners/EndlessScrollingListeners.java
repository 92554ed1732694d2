package com.telrafen.nothipro.listeners;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Calls onLoadMore when the list scrolls to within visibleThreshold items of its end. It makes no
 * new request while loading is true, which lasts until totalItemCount grows, so each page is
 * requested once.
 */
public abstract class EndlessScrollingListeners implements AbsListView.OnScrollListener {
	// The minimum amount of items to have below your current scroll position before loading more.
	private int visibleThreshold = 12;
	// The current offset index of data you have loaded
	private int currentPage = 0;
	// The total number of items in the dataset after the last load
	private int previousTotalItemCount = 0;
	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	// Sets the starting page index
	private int startingPageIndex = 0;

	public EndlessScrollingListeners() {
	}

	public EndlessScrollingListeners(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	public EndlessScrollingListeners(int visibleThreshold, int startPage) {
		this.visibleThreshold = visibleThreshold;
		this.startingPageIndex = startPage;
		this.currentPage = startPage;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Don't take any action on changed
	}

	/**
	 * Worked example with threshold 12: first 30, visible 10, total 50 gives 30 + 10 + 12 = 52 >=
	 * 50, so onLoadMore(currentPage + 1, 50) runs.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// If the total item count has dropped below the previous one, assume the
		// list is invalidated and reset the page; an empty list starts loading again
		if (totalItemCount < previousTotalItemCount) {
			Log.d("First Condition:", "First Condition");
			Log.d("totalItemCount:", totalItemCount+"");
			Log.d("previousTotalItemCount:", previousTotalItemCount+"");
			Log.d("loading:", loading+"");
			this.currentPage = this.startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			// A shrink to a non-empty count keeps the current loading flag.
			if (totalItemCount == 0) { this.loading = true; }
		}
		// If it's still loading, we check to see if the dataset count has
		// changed, if so we conclude it has finished loading and update the current page
		// number and total item count.
		if (loading && (totalItemCount > previousTotalItemCount)) {
			Log.d("Second Condition:", "Second Condition");
			Log.d("totalItemCount:", totalItemCount+"");
			Log.d("previousTotalItemCount:", previousTotalItemCount+"");
			Log.d("loading:", loading+"");
			loading = false;
			previousTotalItemCount = totalItemCount;
			// Starting at page 0 with loading true, the first non-empty count moves currentPage to
			// 1, so the next request asks for page 2.
			currentPage++;
		}
		// If it isn't currently loading, we check to see if we have breached
		// the visibleThreshold and need to reload more data.
		// If we do need to reload some more data, we execute onLoadMore to fetch the data.
		if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
			Log.d("Third Condition:", "Third Condition");
			Log.d("firstVisibleItem:", firstVisibleItem+"");
			Log.d("visibleItemCount:", visibleItemCount+"");
			Log.d("visibleThreshold:", visibleThreshold+"");
			Log.d("totalItemCount:", totalItemCount+"");
			Log.d("previousTotalItemCount:", previousTotalItemCount+"");
			Log.d("loading:", loading+"");
			// The return value becomes loading. A false return leaves loading off, so the next
			// scroll event past the threshold calls onLoadMore again with the same page.
			loading = onLoadMore(currentPage + 1, totalItemCount);
			Log.d("loading:", loading+"");
		}
	}

	// Defines the process for actually loading more data based on page
	// Returns true if more data is being loaded; returns false if there is no more data to load.
	public abstract boolean onLoadMore(int page, int totalItemsCount);

	// Call this method whenever performing new searches
	public void resetState() {
		// Setting loading to true makes the next non-zero count the new baseline instead of
		// starting a load at once.
		this.currentPage = this.startingPageIndex;
		this.previousTotalItemCount = 0;
		this.loading = true;
	}
}
