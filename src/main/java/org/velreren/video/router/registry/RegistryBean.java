package org.velreren.video.router.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * One route registration (the "reg_key" JSON, parsed by router.bean.RegistryBeanJson): the
 * business id and plugin it goes to, its sub id, its query-string params (raw and parsed), and
 * the redirect target the router may swap in.
 */
public class RegistryBean {
    public String bizId;
    public String bizPlugin;
    public String bizSubId;

    /** Raw "biz_params" query string and its parsed pairs. */
    public String bizParams;
    public final Map<String, String> bizParamMap = new HashMap<>();
    /** The parsed biz_params, under the name the pages read ("url" and the like). */
    public final Map<String, String> paramMap = bizParamMap;

    public String bizDynamicParams;
    public final Map<String, String> bizDynamicParamMap = new HashMap<>();
    public String bizExtendParams;
    public final Map<String, String> bizExtendParamMap = new HashMap<>();
    public String bizStatistics;
    public final Map<String, String> bizStatisticsMap = new HashMap<>();

    public String redirectBizId;
    public String redirectBizPlugin;
    /** "true" when the JSON had a biz_redirect block. */
    public String redirectFlag;

    /** A page url the bean carries of its own, loaded when the params name none. */
    public String url;

    @Override
    public String toString() {
        return "RegistryBean{bizId=" + bizId + ", bizPlugin=" + bizPlugin + ", bizSubId=" + bizSubId
                + ", bizParams=" + bizParams + ", redirectBizId=" + redirectBizId
                + ", redirectBizPlugin=" + redirectBizPlugin + "}";
    }
}
