/*
 * Holds a decoded API reply: a status code, a message and a data payload of type D. isResultOk
 * accepts either of two success codes.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

/**
 * Api 响应(默认数据解析实体类)
 *
 * @param <D> 响应体中的数据类型
 */
public class ApiResponse<D> {

  /**
   * 表示业务处理成功的代码
   */
  private static final String CODE_SUCCESS = "A00000";
  private static final String CODE_SUCCESS2 = "E000";

  /**
   * Gson fills code from "code" or "proxyCode", and msg from "msg" or "proxyMsg".
   */
  @SerializedName(alternate = "proxyCode", value = "code")
  private String code;
  @SerializedName(alternate = "proxyMsg", value = "msg")
  private String msg;
  private D data;

  public String getCode() {
    return code;
  }

  public D getData() {
    return data;
  }

  public String getMsg() {
    return msg;
  }

  /**
   * A null or unknown code gives false.
   */
  public boolean isResultOk() {
    return CODE_SUCCESS.equals(code) || CODE_SUCCESS2.equals(code);
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setData(D data) {
    this.data = data;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }
}
