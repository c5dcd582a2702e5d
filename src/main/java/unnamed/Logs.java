package unnamed;

public abstract class Logs {
    /**
     * One shared AppContainer, created when the class is first loaded.
     */
    public static final AppContainer logger = new AppContainer("PhoneskyVerificationUtils");
}
