/*
 * An event for horizontal scroll rows, whose action names are the NOTIFY_* constants. It carries a
 * related id, a center item width, a last selected index, a position, a scroll-immediately flag, a
 * Block, an indexs string and an untyped payload. All setters except setScrollImmediately return
 * this for chaining. scrollOffset is static and shared by every instance.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.data.component.Block;

public class HorizontalScrollRowModelMessageEvent extends BaseMessageEvent<HorizontalScrollRowModelMessageEvent> {
	//通知卡片数据更新
	public static final String NOTIFY_CARD_DATA_CHANGE = "NOTIFY_CARD_DATA_CHANGE";
	public static final String NOTIFY_CARD_DATA_CHANGE_AND_SCROLL = "NOTIFY_CARD_DATA_CHANGE_AND_SCROLL";
	public static final String NOTIFY_CARD_ONLY_REFRESH_DATA = "NOTIFY_CARD_ONLY_REFRESH_DATA";
	public static final String NOTIFY_CARD_DATA_POSITION_CHANGED = "NOTIFY_CARD_DATA_POSITION_CHANGED";
	public static final String NOTIFY_CARD_MOCK_EMPTY_DATA = "NOTIFY_CARD_MOCK_EMPTY_DATA";
	public static final String NOTIFY_WITH_ANIMATION = "NOTIFY_WITH_ANIMATION";
	public static final String NOTIFY_CARD_UPDATE_POS = "NOTIFY_CARD_UPDATE_POS";
	public static final String NOTIFY_CARD_SKIN_DELETE_WITH_VIEW = "NOTIFY_CARD_SKIN_DELETE_WITH_VIEW";

    private String relatedId;
    private int centerItemWidth;
    private int lastSelectedIndex;
    private int position;
    private boolean scrollImmediately;
    private Block mBlock;
    /**
     * Static, with no accessor: one value is shared by the class and all instances, so writing it
     * while handling one event changes it for every other event.
     */
    public static int scrollOffset;
    /**
     * Public and untyped; it is set here or through setObject, and the receiver must cast it to
     * the type the sender used.
     */
    public Object obj;
    /**
     * Kept as a single String; no parsing or splitting happens in this class.
     */
    private String indexs;

    @Override
    public HorizontalScrollRowModelMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }
    
    public Block getBlock(){
    	return mBlock;
    }
    
	public int getCenterItemWidth() {
		return centerItemWidth;
	}
	public String getIndexs() {
		return indexs;
	}
	public int getLastSelectedIndex() {
		return lastSelectedIndex;
	}

	public int getPosition() {
		return position;
	}

	public String getRelatedId() {
		return relatedId;
	}

	public boolean isScrollImmediately() {
		return scrollImmediately;
	}

	public HorizontalScrollRowModelMessageEvent setBlock(Block block) {
		mBlock = block;
		return this;
	}
	public HorizontalScrollRowModelMessageEvent setCenterItemWidth(int centerItemWidth){
		this.centerItemWidth = centerItemWidth;
		return this;
	}
	
	public HorizontalScrollRowModelMessageEvent setIndexs(String indexs) {
		this.indexs = indexs;
		return this;
	}
	/**
	 * Writes lastSelectedIndex, which getLastSelectedIndex returns, even though the setter and
	 * getter names differ.
	 */
	public HorizontalScrollRowModelMessageEvent setLastPosition(int lastPosition){
		this.lastSelectedIndex = lastPosition;
		return this;
	}
	public HorizontalScrollRowModelMessageEvent setObject(Object object) {
		this.obj = object;
		return this;
	}
	public HorizontalScrollRowModelMessageEvent setPosition(int position) {
		this.position = position;
		return this;
	}

	public HorizontalScrollRowModelMessageEvent setRelatedId(String id) {
		relatedId = id;
		return this;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot be chained and must be called as its
	 * own statement.
	 */
	public void setScrollImmediately(boolean scrollImmediately) {
		this.scrollImmediately = scrollImmediately;
	}
}
