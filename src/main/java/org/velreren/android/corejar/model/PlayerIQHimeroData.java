package org.velreren.android.corejar.model;

import java.util.List;

/**
 * The answer of the VIP marketing interface (PlayerIQHimeroVipTask): which interface and strategy
 * answered, the offer type, how long it is valid, and the covers to show.
 */
public class PlayerIQHimeroData {

    private String interfaceCode;
    private String strategyCode;
    private int type;
    private int validPeriod;
    private List<PlayerIQHimeroCover> covers;

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public String getStrategyCode() {
        return strategyCode;
    }

    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(int validPeriod) {
        this.validPeriod = validPeriod;
    }

    public List<PlayerIQHimeroCover> getCovers() {
        return covers;
    }

    public void setCovers(List<PlayerIQHimeroCover> covers) {
        this.covers = covers;
    }
}
