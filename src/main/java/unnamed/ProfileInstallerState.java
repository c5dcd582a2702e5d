package unnamed;

import android.util.Log;

/**
 * Reports profile install outcomes to the Android log, and doubles as a set of shared marker
 * objects told apart by a kind byte. The four static instances are kinds 0 to 3, and the array
 * constructor always makes kind 4. A kind of 5 makes both listener methods log nothing. toString
 * gives fixed text for kinds 1 and 12 and the default object text for every other kind.
 */
public final class ProfileInstallerState implements AssetLoadListener {
    public static final ProfileInstallerState STATE_NONE = new ProfileInstallerState((byte) 0);
    public static final ProfileInstallerState STATE_SUCCESS = new ProfileInstallerState((byte) 1);
    public static final ProfileInstallerState STATE_FAILED = new ProfileInstallerState((byte) 2);
    public static final ProfileInstallerState STATE_UNKNOWN = new ProfileInstallerState((byte) 3);
    public final byte kind;
    public ProfileInstallerState(StateSource[] sources) {
        // The sources array is not read or stored, so every instance built this way has kind 4.
        this.kind = (byte) 4;
    }

    private void ignoreDiagnostic() {}

    private void ignoreResult(int resultCode, Object payload) {}

    @Override
    public void onCompressedAsset() {
        switch (this.kind) {
            case 5:
                break;
            default:
                // Every kind except 5 logs the compressed-profile notice at debug level.
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }

    }

    @Override
    public void report(int resultCode, Object payload) {
        String logTag = "ProfileInstaller";
        switch (this.kind) {
            case 5:
                break;
            default:
                // A result code not listed below leaves the tag empty, so the log line has no
                // message text.
                String tag = "";
                switch (resultCode) {
                    case 1:
                        tag = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 10:
                        tag = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        tag = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    case 2:
                        tag = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        tag = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        tag = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        tag = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        tag = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        tag = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        tag = "RESULT_PARSE_EXCEPTION";
                        break;
                }
                // Codes 6, 7 and 8 log at error level with the payload cast to Throwable, so for
                // these codes the payload must be a Throwable or null. All other codes log at
                // debug level, and the payload is ignored.
                if (resultCode == 6 || resultCode == 7) {
                    Log.e(logTag, tag, (Throwable) payload);
                    break;
                } else if (resultCode == 8) {
                    Log.e(logTag, tag, (Throwable) payload);
                    break;
                } else {
                    Log.d(logTag, tag);
                    break;
                }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                // Kind 1, which is STATE_SUCCESS, prints as "kotlin.Unit".
                return "kotlin.Unit";
            case 12:
                return "<NULL>";
            default:
                return super.toString();
        }
    }

    public ProfileInstallerState(byte kind) {
        // Any byte is accepted, and it decides how both listener methods and toString behave.
        this.kind = kind;
    }

}
