package params;

/**
 * A parameter delegate whose user id and device id the initializer may set.
 */
public interface ParamDelegateExtension extends ParamDelegate {

    void setUserId(String userId);

    void setDeviceId(String deviceId);
}
