/*
 * Holds a page count and a list of RecommendInfoContent items, with no logic beyond plain getters
 * and setters.
 */
package com.daldania.doctor.gson.bean;

import java.util.ArrayList;
import java.util.List;

public class FoundCollections
{
	private int totalPage;
	/**
	 * Starts as an empty list after the no-arg constructor, but the other constructor and setList
	 * store the given reference unchanged, so it can become null.
	 */
	private List<RecommendInfoContent> list = new ArrayList<RecommendInfoContent>();

	public FoundCollections()
	{
		super();
	}

	public FoundCollections(int totalPage,
			List<RecommendInfoContent> list)
	{
		super();
		this.totalPage = totalPage;
		this.list = list;
	}

	public int getTotalPage()
	{
		return totalPage;
	}

	public void setTotalPage(int totalPage)
	{
		this.totalPage = totalPage;
	}

	public List<RecommendInfoContent> getList()
	{
		return list;
	}

	public void setList(List<RecommendInfoContent> list)
	{
		this.list = list;
	}
}
