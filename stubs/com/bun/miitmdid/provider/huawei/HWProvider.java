package com.bun.miitmdid.provider.huawei;

/**
 * Stand-in for the OAID SDK's Huawei provider (the advertising-id source on Huawei phones). The
 * SDK is not served by any registry. The tree only keeps a reference to it (oaid.HwOaidHolder),
 * so it has no members; no id is ever read through it.
 */
public class HWProvider {
}
