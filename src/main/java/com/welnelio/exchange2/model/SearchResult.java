package com.welnelio.exchange2.model;

/**
 * One department's call count (T_DeptHot row): keyword = hDeptId, total = hCount.
 */
public class SearchResult {
	private String keyword = "";
	private int total;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
