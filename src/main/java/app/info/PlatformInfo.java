/*
 * Supplies this build's fixed platform identifier and returns no app key for the BaseInfo
 * contract.
 */
package app.info;

import app.base.BaseInfo;

public class PlatformInfo extends BaseInfo {

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getPlatformId() {
        return "7_72_105";
    }
}
