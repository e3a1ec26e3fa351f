/*
 * Wraps a MicroActivity in a final field as a PlayerListener and declares no methods of its own.
 */
package app.micro;

import carapi.PlayerListener;

import com.galrivan.iv.player.micro.MicroActivity;

public final class MicroActivityHolder implements PlayerListener {
    public final MicroActivity activity;

    public MicroActivityHolder(MicroActivity microActivity) {
        this.activity = microActivity;
    }
}
