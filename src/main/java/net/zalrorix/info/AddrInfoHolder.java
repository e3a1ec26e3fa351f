/*
 * Holds four AddrInfo slots, each null until set. All four slots have setters, but only the first
 * and second have getters, so the third and fourth cannot be read back through this class.
 */
package net.zalrorix.info;

import com.iqiyi.fastdns.vo.AddrInfo;

final public class AddrInfoHolder {
    private AddrInfo first, second, third, fourth;

    public AddrInfoHolder() {
        this.first = null;
        this.second = null;
        this.third = null;
        this.fourth = null;
    }

    public AddrInfo getFirst() {
        return first;
    }

    public AddrInfo getSecond() {
        return second;
    }

    public void setFirst(AddrInfo first) {
        this.first = first;
    }

    public void setSecond(AddrInfo second) {
        this.second = second;
    }

    public void setThird(AddrInfo third) {
        this.third = third;
    }

    public void setFourth(AddrInfo fourth) {
        this.fourth = fourth;
    }
}
