package unnamed;

/**
 * Abstract base that adds one shared constant, DEFAULT_MODE, set to 0.
 */
public abstract class BaseConfig extends BundleBinder implements ICallbackService {
    public static final int DEFAULT_MODE;
    static {
        DEFAULT_MODE = 0;
    }

}
