package passport.parser;

import org.json.JSONObject;

import parsing.AbsParser;

public class ResultMessageParser extends AbsParser<String> {
    @Override
    public String parse(JSONObject json) {

        String code = readString(json, "code");
        String msg;
        // Same mapping as NicknameParser, but with no P00600 or P00141 handling. P00181 messages
        // are prefixed with "#".
        switch (code){
            case "A00000":
                msg ="success";
                break;
            case "A00006":
                msg ="输入的昵称或个性签名不合法";
                break;
            default:
                msg =  json.has("msg") ? readString(json, "msg") : "服务器异常";
                if ("P00181".equals(code)) {
                    msg = "P00181#" + msg;
                }
                break;
        }
        return msg;
    }



}
