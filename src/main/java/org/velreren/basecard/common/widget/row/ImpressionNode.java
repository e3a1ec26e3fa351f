/*
 * A plain mutable record of one impression: an entity id and info string, a percent and a
 * timestamp; toString prints the timestamp under the label baisTs.
 */
package org.velreren.basecard.common.widget.row;

public class ImpressionNode {
    public String entityId;
    public String entityInfo;
    public int impressionPercent;
    public long timestamp;

    @Override
    public String toString() {
        return "ImpressionNode{" +
                "entityId='" + entityId + '\'' +
                ", entityInfo='" + entityInfo + '\'' +
                ", impressionPercent=" + impressionPercent +
                ", baisTs=" + timestamp +
                '}';
    }
}
