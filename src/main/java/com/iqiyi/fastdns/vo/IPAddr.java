package com.iqiyi.fastdns.vo;

/**
 * One address of a racing answer and its summed probe cost (0 when it was not measured).
 */
public class IPAddr {

    private String ip;
    private int sumCost;

    public IPAddr() {
    }

    public IPAddr(String ip, int sumCost) {
        this.ip = ip;
        this.sumCost = sumCost;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getSumCost() {
        return sumCost;
    }

    public void setSumCost(int sumCost) {
        this.sumCost = sumCost;
    }

    @Override
    public String toString() {
        return ip + "(" + sumCost + ")";
    }
}
