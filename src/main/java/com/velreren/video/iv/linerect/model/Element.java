/*
 * Pairs a Property layout description with an element type and a view id.
 */
package com.velreren.video.iv.linerect.model;

import androidx.annotation.Keep;

@Keep
public class Element extends Property {
    public String type;
    public String id;       //view id
}
