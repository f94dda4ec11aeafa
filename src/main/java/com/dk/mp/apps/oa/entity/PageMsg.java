/*
 * Carries one page of Doc items together with the server's total page count; a new instance holds
 * an empty list and zero pages.
 */
package com.dk.mp.apps.oa.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公文分页
 */
public class PageMsg {
	private List<Doc> list = new ArrayList<Doc>();
	private long totalPages;

	public List<Doc> getList() {
		return list;
	}

	public void setList(List<Doc> list) {
		this.list = list;
	}

	public long getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}
}
