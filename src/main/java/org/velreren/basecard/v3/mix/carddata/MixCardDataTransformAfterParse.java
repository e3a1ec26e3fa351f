/*
 * Runs the post-parse card mapping step on a page through one shared, lazily created instance.
 * MixCardMappingCenterAfterParse is applied only when the PopWrapLauncher check on the card
 * context passes.
 */
package org.velreren.basecard.v3.mix.carddata;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mix.carddata.mapping.MixCardMappingCenterAfterParse;

import app.screen.PopWrapLauncher;

import app.logging.Logger2;

public class MixCardDataTransformAfterParse {

    private static MixCardDataTransformAfterParse instance;

    private MixCardDataTransformAfterParse(){

    }

    /**
     * Synchronized, so concurrent first calls still create exactly one instance.
     */
    public synchronized static MixCardDataTransformAfterParse getInstance(){
        if(instance == null){
            instance = new MixCardDataTransformAfterParse();
        }
        return instance;
    }

    public void transformCardData(Page page){
        // Any exception from the check or the mapping is logged by its message and swallowed, so
        // the page keeps whatever changes were made before the failure.
        try {
            if(PopWrapLauncher.checkQiyiHd(CardContext.getContext())){
                MixCardMappingCenterAfterParse.mappingCard(page);
            }
        } catch (Exception e){
            Logger2.error("MixCardDataTransform", e.getMessage());
        }
    }
}
