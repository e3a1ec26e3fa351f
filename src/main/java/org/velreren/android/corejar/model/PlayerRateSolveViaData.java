package org.velreren.android.corejar.model;

import java.util.List;

/**
 * The answer of the bit-rate trial interface (PlayerRateSolveViaTask): which interface and
 * strategy answered, the offer type, how long it is valid, and the covers (texts and links) to show.
 */
public class PlayerRateSolveViaData {

    private String interfaceCode;
    private String strategyCode;
    private int type;
    private int validPeriod;
    private List<PlayerRateSolveViaCover> rateSolveViaCoverList;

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

    public List<PlayerRateSolveViaCover> getRateSolveViaCoverList() {
        return rateSolveViaCoverList;
    }

    public void setRateSolveViaCoverList(List<PlayerRateSolveViaCover> rateSolveViaCoverList) {
        this.rateSolveViaCoverList = rateSolveViaCoverList;
    }
}
