/*
 * Callback through which a mask layer view receives player error data.
 */
package player.masklayer;

import error.PlayerErrorV2;

public interface ErrorDataListener
{

    public abstract void onErrorData(PlayerErrorV2 playererrorv2);
}
