package org.velreren.video.module.api.mymain;

/**
 * The "my" page module as other modules call it; the module registers it under the name "mymain"
 * and it is found by ModuleManager.getModule("mymain", IMyMainApi.class). No module calls into it
 * yet, so it declares nothing.
 */
public interface IMyMainApi {
}
