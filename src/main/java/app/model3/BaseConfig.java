package app.model3;

/**
 * Common base of the small parsed config models (ParamItem, the fingerprint key config). It holds
 * no state of its own.
 */
public class BaseConfig {
}
