/*
 * Holds a named item's visible, enabled, selected, expanded and pinned flags behind read-only
 * getters, plus two static helpers that scan a list of items: findByName returns one match and
 * collectSelectedNames gathers names in list order.
 */
package app.player.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemState {
    private String name;
    private boolean visible;
    private boolean enabled;
    private boolean selected;
    private boolean expanded;
    private boolean pinned;

    public String getName(){
        return name;
    }

    public boolean isVisible(){
        return visible;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public boolean isSelected(){
        return selected;
    }

    public boolean isExpanded(){
        return expanded;
    }

    public boolean isPinned(){
        return pinned;
    }

    /**
     * A null list, or a null or empty name, gives null. Otherwise the first match in list order
     * wins, so later duplicates are never returned. Calling equals on the argument means an item
     * with a null name does not throw.
     */
    public static ItemState findByName(List<ItemState> list,String name){
        if(list == null || TextUtils.isEmpty(name)){
            return null;
        }
        for(ItemState itemState : list){
            if(name.equals(itemState.name)){
                return itemState;
            }
        }
        return null;
    }

    /**
     * Only a null list gives null. An empty list, or one with nothing selected, gives an empty
     * list, and a selected item with a null name adds a null entry.
     */
    public static List<String> collectSelectedNames(List<ItemState> list){
        if(list != null){
            List<String> res = new ArrayList<>();
            for(ItemState itemState : list){
                if(itemState.isSelected()){
                    res.add(itemState.name);
                }
            }
            return res;
        }
        return null;
    }
}
