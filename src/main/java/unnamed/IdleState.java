package unnamed;

/**
 * Singleton state whose text form is the fixed string "Idle()".
 */
public final class IdleState extends BackupUtils {
    public static final IdleState INSTANCE = new IdleState();
    @Override
    public final String toString() {
        return "Idle()";
    }

}
