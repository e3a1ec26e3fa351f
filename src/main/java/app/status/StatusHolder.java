package app.status;

import com.huawei.hms.support.api.client.Status;

public abstract class StatusHolder {
    /**
     * Default status value is Status.g.
     */
    private Status status = Status.g;

}
