/*
 * Wraps one HWProvider in a public final field, set at construction; a null provider is stored as
 * given.
 */
package oaid;

import com.bun.miitmdid.provider.huawei.HWProvider;

public final class HwOaidHolder {
    public final HWProvider provider;

    public HwOaidHolder(HWProvider provider) {
        this.provider = provider;
    }
}
