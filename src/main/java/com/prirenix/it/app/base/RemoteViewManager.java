/*
 * Keeps a process-wide stack of URL strings and a counter that moves with it. addUrl pushes and
 * increments, removeCurrentUrl pops the top and decrements, and removeAllUrl clears and resets to
 * zero. The stack is created by the first addUrl.
 */
package com.prirenix.it.app.base;

import java.util.Stack;

public class RemoteViewManager {

	private static String TAG = "RemoteViewManager";
	
	private static RemoteViewManager instance = null;
	

	/**
	 * Public and static, so it can be changed outside these methods without backCode following. It
	 * starts null, so getCurrentUrl, getUrl and removeAllUrl need at least one addUrl first.
	 */
	public static Stack<String> urlStack;

	private static int backCode = 0;

	private RemoteViewManager() {
	}

	public static RemoteViewManager getRemoteViewManager() {
		if (instance == null) {
			instance = new RemoteViewManager();
		}
		return instance;
	}

	public int size() {
		return urlStack != null ? urlStack.size() : 0;
	}

	public void addUrl(String url) {
		if (urlStack == null)
			urlStack = new Stack<String>();
		urlStack.add(url);
		backCode++;
	}

	public String getCurrentUrl() {
		// Throws when the stack exists but is empty.
		return urlStack.lastElement();
	}

	public String getUrl(int index) {
		return urlStack.get(index);
	}

	public void removeCurrentUrl() {
		int size = size();
		if (size > 0) {
			urlStack.remove(size - 1);	
			backCode--;
		}
	}

	public void removeAllUrl() {
		urlStack.clear();
		backCode = 0;
	}

	public static final int REMOTE_CONN_TIMEOUT = 20000;
	public static final int REMOTE_RESPONSE_TIMEOUT = 3000;

}
