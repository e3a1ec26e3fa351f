/*
 * Contract for the page's pingback service, named by DEFAULT_PINGBACK_SERVICE, which is also a
 * PtrAdapter. It keeps string extras by key and two switches, classic and new, that
 * updatePingbackSwitch sets together. It also holds an optional block assistant and a page session
 * id that can be enabled and renewed. It returns card holders for a position range.
 */
package org.velreren.basecard.v3.service;

import java.util.List;

import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ptr.internal.PtrAdapter;

import transmitter.PingbackTransmitter;
import pingback.PingbackExtras;

public interface ICardPingbackService extends PtrAdapter, ConfigMarker {
    String DEFAULT_PINGBACK_SERVICE = "card_pingback_service";

    /**
     * Entries are keyed by string; removePingbackExtra takes the same key.
     */
    void putPingbackExtra(String key, String pingbackExtras);

    /**
     * remove pingBackExtra
     */
    void removePingbackExtra(String pingbackKey);

    /**
     * Returns the pingback extras
     */
    PingbackExtras getPingbackExtras();

    /**
     * new pingback switcher
     */
    boolean isNewPingbackEnabled();

    /**
     * classic pingback switcher
     */
    boolean isClassicPingbackEnabled();

    /**
     * update pingback switch
     */
    void updatePingbackSwitch(boolean isClassic, boolean isNew);

    /**
     * Attach transmitter
     */
    @Deprecated
    void attachTransmitter(PingbackTransmitter transmitter);

    /**
     * Returns transmitter
     */
    @Deprecated
    PingbackTransmitter getTransmitter();

    /**
     * 设置 BlockPingbackAssistant
     */
    void setBlockPingbackAssistant(BlockPingbackAssistant assistant);

    /**
     * 获取 BlockPingbackAssistant
     */
    BlockPingbackAssistant getBlockPingbackAssistant();

    /**
     * 获取PingBackModelList
     */
    List<CardModelHolder> getPingbackList(int startPositon, int endPosition);

    /**
     * The choice set here is what isPageSessionIdEnabled reports.
     */
    void setPageSessionIdEnabled(boolean enable);

    boolean isPageSessionIdEnabled();

    String getPageSessionId();

    String updatePageSessionId();
}
