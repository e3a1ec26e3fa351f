package passport.parser;

import com.iqiyi.passportsdk.model.UserBindInfo;

import org.json.JSONObject;

import parsing.AbsParser;

public class UserBindInfoParser extends AbsParser<UserBindInfo> {

    @Override
    public UserBindInfo parse(JSONObject json) {
        // Null input gives null. Otherwise a result is always returned, with code and msg copied.
        if (json == null) return null;

        UserBindInfo bindInfo = new UserBindInfo();
        JSONObject dataObj = readJSONObject(json, "data");

        String code = readString(json, "code");
        String msg = readString(json, "msg");

        bindInfo.code = (code);
        bindInfo.msg = (msg);

        // The guid fields are filled only on A00000 with a data object. Otherwise they keep their
        // defaults.
        if ("A00000".equals(code) && dataObj != null) {

            // 仅在成功时解析具体字段
            JSONObject guidObj = readJSONObject(dataObj, "guid");
            if (guidObj != null) {
                String privilege = readString(guidObj, "privilege_content");
                String choose = readString(guidObj, "choose_content");
                String accept = readString(guidObj, "accept_notice");
                String bindType = readString(guidObj, "bind_type");

                bindInfo.privilegeContent=(privilege);
                bindInfo.chooseContent=(choose);
                bindInfo.acceptNotice=(accept);
                bindInfo.bindType=(bindType);
            }
        }

        return bindInfo;
    }
}
