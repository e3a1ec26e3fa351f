/*
 * A unit of work whose whole job runs in execute.
 */
package com.norlelor.imageprovider.internal;

public interface Task {
	void execute();
}
