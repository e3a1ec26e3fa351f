package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * Base of the buy information the content-buy request returns for a video that needs buying;
 * {@link BuyInfo} is the one in use. Listeners take this type and cast.
 */
public abstract class AbsBuyInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
