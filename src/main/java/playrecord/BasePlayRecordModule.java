package playrecord;

import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Base of the play-record module: a module that takes ModuleBeans. Beans it does not handle
 * itself go to BaseCommunication, which leaves them unanswered.
 */
public abstract class BasePlayRecordModule extends BaseCommunication<ModuleBean> {

    /** The name the module is registered under. */
    public abstract String getModuleName();
}
