package org.velreren.video.module.events;

/**
 * Posted to the modules once the app has done the part of its start that needs no permission;
 * modules use it to preload.
 */
public class Lifecycle_Launch_initWithoutPermission {
}
