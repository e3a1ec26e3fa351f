/*
 * Parses an agent-info JSON response into AgentInfo. code and msg are always copied. The data
 * fields are filled only when code equals "A00000" and a data object is present; otherwise they
 * keep their defaults, 0 for ints and null for strings.
 */
package passport;

import org.json.JSONObject;

import app.account3.JsonUtil;

import parsing.AbsParser;

/**
 * 解析代理信息
 */
public class AgentInfoParser extends AbsParser<AgentInfoParser.AgentInfo> {

    @Override
    public AgentInfo parse(JSONObject jsonData) {

        final String code = this.readString(jsonData, "code");
        final String msg = this.readString(jsonData, "msg");

        final AgentInfo info = new AgentInfo();
        info.code = code;
        info.message = msg;

        if("A00000".equals(code)){

            final JSONObject dataJson = this.readJsonObject(jsonData, "data");
            if(dataJson != null){
                info.agentGroup = JsonUtil.getInt(dataJson, "agent_group");
                info.deviceName = readString(dataJson, "device_name");
                info.deviceId = readString(dataJson, "device_id");
                // This key is read with a capital C, as "Code_type".
                info.codeType = JsonUtil.getInt(dataJson, "Code_type");
                info.agentType = JsonUtil.getInt(dataJson, "agent_type");
                info.city = readString(dataJson, "city");
            }

        }

        return info;
    }

    /**
     * code, message, deviceId and codeType are package-private, so only classes in passport can
     * read them.
     */
    public static class AgentInfo{
        String code;
        String message;
        public int agentGroup;
        public String deviceName;
        String deviceId;
        int codeType;
        public int agentType;
        public String city;
    }
}
