package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * A quality report of the client; t tells its kind. A report with qosDragon also sends that one.
 */
@MessageAnnotation(requestUrl = "https://msg.streamnet.example/qos", name = "pingback_qos")
public class DeliverQosStatistics {

    public String t = "";

    @HideAnnotation
    public DeliverQosDragonStatistics qosDragon;

    public String getT() {
        return t;
    }
}
