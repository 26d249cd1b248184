package com.prirenix.it.app.view.storm.refresh;

/**
 * 对所有view的抽象，需要有是否能下拉和是否能上拉的方法
 */
public interface StormPullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();

}
