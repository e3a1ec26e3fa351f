package com.iqiyi.videoview.viewcomponent;

/**
 * Told when the user clicks a component of the player's UI. The component is its spec (a
 * ComponentSpec value, such as 16 for the more button); extraData is what the component hands
 * along, or null.
 */
public interface IPlayerComponentClickListener {

    void onPlayerComponentClicked(long componentType, Object extraData);
}
