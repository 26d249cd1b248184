/*
 * Carries the settings handed to StormRefreshLayout when a refresh or load-more finishes: a result
 * code, a duration, and success and failure texts for each of the two actions. Every field has a
 * default, so an entity built with no setter calls still carries values; the listeners build
 * load-more entities this way.
 */
package com.prirenix.it.app.view.storm.refresh;

/**
 * 刷新的实体类，主要是结果，时间，成功失败信息
 */
public class StormRefreshEntity {

	// 刷新
	private int refreshResult = 0;
	/**
	 * Default refresh duration of 1000; DemoListener overrides it with 500 * 10 = 5000.
	 */
	private int refreshTime = 1000;
	/**
	 * Default texts mean "refresh succeeded" and "refresh failed".
	 */
	private String refreshSuccess = "刷新成功";
	private String refreshFail = "刷新失败";

	// 加载
	private int loadmoreResult = 0;
	/**
	 * Load-more counterpart of the refresh duration, also 1000 by default.
	 */
	private int loadmoreTime = 1000;
	private String loadmoreSuccess = "加载成功";
	private String loadmoreFail = "刷新失败";

	public int getRefreshResult() {
		return refreshResult;
	}

	public void setRefreshResult(int refreshResult) {
		this.refreshResult = refreshResult;
	}

	public int getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
	}

	public String getRefreshSuccess() {
		return refreshSuccess;
	}

	public void setRefreshSuccess(String refreshSuccess) {
		this.refreshSuccess = refreshSuccess;
	}

	public String getRefreshFail() {
		return refreshFail;
	}

	public void setRefreshFail(String refreshFail) {
		this.refreshFail = refreshFail;
	}

	public int getLoadmoreResult() {
		return loadmoreResult;
	}

	public void setLoadmoreResult(int loadmoreResult) {
		this.loadmoreResult = loadmoreResult;
	}

	public int getLoadmoreTime() {
		return loadmoreTime;
	}

	public void setLoadmoreTime(int loadmoreTime) {
		this.loadmoreTime = loadmoreTime;
	}

	public String getLoadmoreSuccess() {
		return loadmoreSuccess;
	}

	public void setLoadmoreSuccess(String loadmoreSuccess) {
		this.loadmoreSuccess = loadmoreSuccess;
	}

	public String getLoadmoreFail() {
		return loadmoreFail;
	}

	public void setLoadmoreFail(String loadmoreFail) {
		this.loadmoreFail = loadmoreFail;
	}
}
