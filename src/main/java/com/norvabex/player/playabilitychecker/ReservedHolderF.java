/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.norvabex.player.playabilitychecker;

public final class ReservedHolderF{

}
