package Bluepin.lib;

import java.util.ArrayList;

/**
 * Reading record of the book: the time spent on each page, and the count of live media players.
 */
public class ReadPageInfo {

	public int mediaplayerCount = 0;
	private ArrayList<Long> readTime = new ArrayList<Long>(); // ms read per page
	private int curPage = -1;
	private long startTime = 0;

	private static ReadPageInfo singleton = null;

	/**
	 * Made on the first call; after ReadPageInfoNull the next call starts a new record.
	 */
	public static ReadPageInfo getInstanse() {
		if (singleton == null)
			singleton = new ReadPageInfo();
		return singleton;
	}

	public static void ReadPageInfoNull() {
		singleton = null;
	}

	/**
	 * Keeps startTime and mediaplayerCount.
	 */
	public void reset() {
		readTime.clear();
		curPage = -1;
	}

	public void pageSetup(int page) {
		while (readTime.size() <= page)
			readTime.add(0L);
	}

	public void pageStart(int pageNum, int totalPage) {
		// Grows the list to the last page as well: pageStart(2, 10) makes ten entries, so
		// pageStop's set stays in range.
		pageSetup(Math.max(pageNum, totalPage - 1));
		curPage = pageNum;
		startTime = System.currentTimeMillis();
	}

	/**
	 * Adds the time since pageStart to the page; without a started page it does nothing.
	 */
	public void pageStop() {
		if (curPage < 0)
			return;
		readTime.set(curPage, readTime.get(curPage) + System.currentTimeMillis() - startTime);
		curPage = -1;
	}
}
