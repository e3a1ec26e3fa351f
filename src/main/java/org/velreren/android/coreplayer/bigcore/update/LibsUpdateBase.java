/*
 * Empty base class; LibsVerManager2 extends it and inherits no members from it.
 */
package org.velreren.android.coreplayer.bigcore.update;

public class LibsUpdateBase {
}
