package org.velreren.basecard.v3.data.element;

/**
 * A follow button of a block: the block's button whose "other" map carries a "uid" and a
 * "follow_btn" flag ("1" for the follow state, "2" for the followed state). The two states of one
 * button share its id and are grouped under it (Block.followButtonItemMap).
 */
public class FollowButton {

    /** The button shown for this state. */
    public Button button;
    /** Id of the button, shared by its follow and followed states. */
    public String id;
    /** Id of the user the button follows. */
    public String uid;
    /** "1" follow, "2" followed. */
    public String followBtnFlag;

    @Override
    public String toString() {
        return "FollowButton{id=" + id + ", uid=" + uid + ", followBtnFlag=" + followBtnFlag + "}";
    }
}
