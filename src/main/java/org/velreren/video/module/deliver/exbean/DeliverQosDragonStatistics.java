package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * The second pingback of a quality report, sent to the statistics service in its own format.
 */
@MessageAnnotation(requestUrl = "https://msg.stats.example/b?", name = "dragon_qos")
public class DeliverQosDragonStatistics {

    public String t = "";
}
