/*
 * Labels the agreement dialog's confirm and decline buttons. Confirm accepts two phrases and
 * decline one, and matching is left to the base strategy.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

class PrivacyMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        mappings.put(TrackConstants.agreementConfirm, "同意|同意并继续::iqiyi_privacy_agree");
        mappings.put(TrackConstants.agreementCancel, "不同意::iqiyi_privacy_disagree");
    }

}
