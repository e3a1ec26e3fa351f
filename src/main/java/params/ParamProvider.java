package params;

/**
 * The host's source of pingback parameters, handed to PingbackBootstrap or PingbackInitializer.
 */
public interface ParamProvider extends PingbackContext {
}
