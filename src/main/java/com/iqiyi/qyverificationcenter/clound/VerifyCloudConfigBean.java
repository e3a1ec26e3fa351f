package com.iqiyi.qyverificationcenter.clound;

/**
 * The verification center's cloud configuration answer, as Gson reads it:
 * {"code": 0, "content": {"m_qiyi_verifycenter": {"config": "<SwitchConfigBean JSON>"}}}.
 */
public class VerifyCloudConfigBean {

    private int code;
    private Content content;

    public int getCode() {
        return code;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private Module m_qiyi_verifycenter;

        public Module getM_qiyi_verifycenter() {
            return m_qiyi_verifycenter;
        }
    }

    public static class Module {
        /** The switches, as JSON text (see SwitchConfigBean). */
        private String config;

        public String getConfig() {
            return config;
        }
    }
}
