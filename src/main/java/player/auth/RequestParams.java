/*
 * Holds the aid for an authorization request; it starts as an empty string rather than null.
 */
package player.auth;

/**
 * 请求发送的参数
 */
public class RequestParams {
    private String aid;

    public RequestParams() {
        this.aid = "";
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
