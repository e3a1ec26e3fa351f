/*
 * Process-wide, lazily created singleton that forwards block builders and builder registries to
 * the host-first block builder manager obtained from CardHome, with both registration paths
 * serialised on the instance lock.
 */
package org.velreren.basecard.v3.manager;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.basecard.v3.builder.block.IBlockBuilderRegistry;
import org.velreren.basecard.v3.init.CardHome;

import textstyle.DebugInfoProvider;
import textstyle.FormatStrategy;

@Deprecated
public class BlockManager implements DebugInfoProvider {

    private static final String TAG = "BlockManager";

    @Deprecated
    public static final int BLOCK_MAX_SIZE = 1024;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static BlockManager mBlockManager;

    public static BlockManager getInstance() {
        if (mBlockManager == null) {
            synchronized (BlockManager.class) {
                if (mBlockManager == null) {
                    mBlockManager = new BlockManager();
                }
            }
        }
        return mBlockManager;
    }

    @Override
    public CharSequence collectDebugInfo(FormatStrategy formatStrategy, int priority) {
        return "";
    }

    /**
     * Each builder is added under its array index, so blocksKey only labels the log line. The
     * first exception ends the loop, which leaves the later builders unregistered, and it is
     * logged rather than thrown. A null array registers nothing.
     */
    public synchronized void registerBlock(String blocksKey, IBlockBuilder[] blocks) {
        if (blocks != null) {
            try {
                CardLogger.logVerbose(TAG, "begin register blocks of " + blocksKey);
                for (int i = 0, size = blocks.length; i < size; i++) {
                    CardHome.getHostFirstBlockBuilderManager().addBlockBuilder(i, blocks[i]);
                }
            } catch (Exception e) {
                CardLogger.logError(TAG, e);
            }
        }
    }


    public synchronized void registerBlockBuilderRegistry(IBlockBuilderRegistry r) {
        CardHome.getHostFirstBlockBuilderManager().addBlockBuilderRegistry(r);
    }
}
