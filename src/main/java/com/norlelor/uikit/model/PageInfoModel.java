/*
 * Holds one page: an origin JSON string, an optional Base that supplies background, theme and
 * style suffix, a list of cards and a has-more flag. The getters that read from Base return "" or
 * false when no Base is set.
 */
package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面数据模型
 */
public class PageInfoModel implements Serializable {

	private static final String TAG = "PageInfoModel";

	private static final long serialVersionUID = 5647107036296990396L;
	private String originJson;
	private Base base;
	/**
	 * getCards returns this list itself, so changes made by callers alter the page; setCards
	 * refills it instead of replacing it.
	 */
	private List<CardInfoModel> cards = new CopyOnWriteArrayList<CardInfoModel>();
	private boolean hasMore;

	public String getBackground() {
		return base != null ? base.getBackground() : "";
	}

	public Base getBase() {
		return base;
	}

	public List<CardInfoModel> getCards() {
		return cards;
	}

	public String getOriginJson() {
		return originJson;
	}

	public String getSkinEndsWith() {
		return base != null ? base.getStyle_suffix() : "";
	}

	public String getTheme() {
		return base != null ? base.getTheme() : "";
	}

	/**
	 * 背景是否随着屏幕位移而消失，没有Base时为false
	 */
	public boolean isDisappearBackgroundScrolling() {
		return base != null ? base.isBackgroundTurn() : false;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setBase(Base base) {
		this.base = base;
	}

	public void setCards(List<CardInfoModel> cards) {
		// Skipping the same instance matters: clearing it first would also empty the argument
		// before addAll. A null argument just clears the list.
		if(this.cards != cards){
			this.cards.clear();
			if(cards != null){
				this.cards.addAll(cards);
			}
		}
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setOriginJson(String originJson) {
		this.originJson = originJson;
	}

	@Override
	public String toString() {
		// Prints a snapshot copy of the cards.
		List<CardInfoModel> lists = new ArrayList<CardInfoModel>();
		if(cards != null) {
			lists.addAll(cards);
		}
		return "PageInfoModel{" +
				"base=" + base +
				",cards=" + lists +
				'}';
	}

}
