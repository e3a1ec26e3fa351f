package app.status;

import com.huawei.hms.support.api.client.Status;

public abstract class StatusHolder {
    /**
     * Default status value is Status.SUCCESS.
     */
    private Status status = Status.SUCCESS;

}
