package com.dk.mp.core.entity;

import java.util.List;

/**
 * 分页数据
 */
public class PageMsg {
	private long totalPages;	// 总页数
	private List list;	// 当前页数据

	public long getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
}
