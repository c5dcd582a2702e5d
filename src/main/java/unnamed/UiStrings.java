/*
 * Holds the static helpers of a language-learning Android app. These are string tables for
 * interface labels in twelve language codes, an int binary search, a null-tolerant equals,
 * back-gesture conversion, installer detection and a recursive file delete. The largest method,
 * installBaselineProfile, copies a baseline profile from the APK assets to the platform's profile file. It
 * reads the asset and merges metadata on some SDKs, transcodes the result to the writer's target
 * version, writes it under a file lock, then stamps the package's last update time so later calls
 * can skip the work. Result codes reach an AssetLoadListener either directly or through a
 * AssetFileLoader, and ProfileCheck.record closes the ordinary exits. The instance methods emulate
 * compare-and-set on a FutureBase's value, listeners and waiters by locking on the future itself.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.window.BackEvent;

import androidx.lifecycle.LegacySavedStateHandleController$tryToAddRecreator$1;
import androidx.lifecycle.SavedStateHandleController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.concurrent.Executor;

import online.vazin.vlingvo.MainActivity;

/**
 * Declared abstract, yet every static helper works without an instance. Only the compare-and-set
 * and put methods at the end need an object of a concrete subclass.
 */
public abstract class UiStrings {
    public static boolean initialized;
    public static Method cachedMethod;
    /**
     * Index order here is the contract for getLessonAudioText. Position i of every per-language array in
     * that method must hold the text for AUDIO_KEYS[i]. Adding a key means appending a string at
     * the same index in all twelve arrays, and reordering this list without reordering them
     * returns the wrong text for every language.
     */
    public static final String[] AUDIO_KEYS = {
            "title", "intro", "included", "online", "download", "ready",
            "cancel", "remove", "retry", "loading", "unavailable",
            "downloadFailed", "partial", "textIntro", "noRecording"
    };
    /**
     * A zero-length array has no slots to change, so one shared instance can stand in wherever an
     * empty int or Object array is needed instead of allocating a new one each time.
     */
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static final ProfileInstallerState defaultCodec = new ProfileInstallerState((byte) 5);
    /**
     * Each version tag is four bytes long and ends in a zero byte. This is the width of the
     * version field that installBaselineProfile reads right after the four-byte magic. Compare these
     * arrays with Arrays.equals, because == on arrays tests identity and would never match bytes
     * read from a stream.
     */
    public static final byte[] profileMagicPrimary = {48, 49, 53, 0};
    public static final byte[] profileMagicMeta = {48, 49, 48, 0};
    public static final byte[] profileMagicDex = {48, 48, 57, 0};
    public static final byte[] profileMagicLegacy = {48, 48, 53, 0};
    /**
     * profileMagicV1 and METADATA_VERSION_001 hold identical bytes but are separate array
     * objects, so only a content comparison treats them as equal.
     */
    public static final byte[] profileMagicV1 = {48, 48, 49, 0};
    public static final byte[] METADATA_VERSION_001 = {48, 48, 49, 0};
    public static final byte[] METADATA_VERSION_002 = {48, 48, 50, 0};
    // Groups of three ARGB colours
    public static final int[][] colorPalette = {{-10804810, -7643914, -4160260}, {-16359610, -15884434, -13315175},
            {-6482099, -1292135, -757066}, {-14796150, -12877066, -10443270}, {-7192562, -2525434, -278748},
            {-15638951, -15419226, -13773633}, {-13160285, -10262799, -5917444}, {-8639214, -1419252, -290244}};

    /**
     * Codes handed to AssetLoadListener.report or AssetFileLoader.enqueue by installBaselineProfile. Only 1
     * means the profile file was written, and 2 means the stored timestamp matched so nothing was
     * done. Most other codes mark the step that ended the attempt. The numbers leave this class
     * through the listener, so renumbering one changes what every listener receives.
     */
    private static final int RESULT_INSTALLED = 1;
    private static final int RESULT_ALREADY_INSTALLED = 2;
    /**
     * Sent with Build.VERSION.SDK_INT as the extra value instead of an exception, when the writer
     * has no target version for the running SDK.
     */
    private static final int RESULT_UNSUPPORTED_SDK = 3;
    /**
     * Sent when an existing profile file cannot be written or a missing one cannot be created.
     */
    private static final int RESULT_NOT_WRITABLE = 4;
    /**
     * Sent when writeProfile returns false for the parsed entries; the entries are then dropped.
     */
    private static final int RESULT_TRANSCODE_FAILED = 5;
    /**
     * Used both for a missing baseline.prof asset and for a FileNotFoundException while opening
     * the output file, so the code alone does not tell which side was absent.
     */
    private static final int RESULT_MISSING_PROFILE = 6;
    /**
     * Covers a failed package lookup, failed asset reads and closes, transcoding failures and a
     * failed write, including a lock that could not be taken.
     */
    private static final int RESULT_IO_ERROR = 7;
    /**
     * Sent for IllegalStateException, which includes a wrong magic at the start of either asset.
     */
    private static final int RESULT_PARSE_ERROR = 8;
    /**
     * Sent for a missing baseline.profm. Unlike the other failure codes it does not end the
     * install, which continues with the unmerged profile.
     */
    private static final int RESULT_MISSING_METADATA = 9;

    /**
     * Copies the four values every platform BackEvent carries and adds the frame time.
     * NavigationEvent takes the swipe edge first and progress before the touch position, so the
     * arguments are not in getter order. On older platforms the frame time is 0, which consumers
     * cannot tell apart from a real 0.
     */
    public static final NavigationEvent toBackEventInfo(BackEvent event) {
        float touchX = event.getTouchX();
        float touchY = event.getTouchY();
        float progress = event.getProgress();
        int swipeEdge = event.getSwipeEdge();
        // The SDK 36 guard keeps getFrameTimeMillis off platforms where that method does not exist
        // and the call would fail at run time.
        long frameTime = 0L;
        if (Build.VERSION.SDK_INT >= 36) {
            // Called reflectively, as the API-35 compile jar lacks the method.
            try {
                frameTime = (Long) BackEvent.class.getMethod("getFrameTimeMillis").invoke(event);
            } catch (ReflectiveOperationException e) {
            }
        }
        return new NavigationEvent(swipeEdge, progress, touchX, touchY, frameTime);
    }

    /**
     * Two nulls are equal, and a null against a non-null is not. Otherwise first's equals decides,
     * so the outcome follows first's implementation even if second's would disagree. Example:
     * equalsNullSafe(null, null) is true and equalsNullSafe("a", null) is false, neither throwing.
     */
    public static boolean equalsNullSafe(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * Attaches the SavedStateHandleController stored in the view model's tags to the given
     * lifecycle and registry and arranges saved-state recreation. With no controller under the tag
     * nothing happens. When the controller's field a already reads true, the method returns
     * without touching the lifecycle or the registry.
     */
    public static final void attachHandleController(ResourceRegistry viewModel, SavedStateRegistry registry, Lifecycle lifecycle) {
        Object tag;
        // The lookup holds the tags map's own monitor, so it is consistent with any writer that
        // locks the same object while storing entries.
        synchronized (viewModel.values) {
            tag = viewModel.values.get("androidx.lifecycle.savedstate.vm.tag");
        }
        // The cast assumes whatever sits under this key is a SavedStateHandleController; any other
        // stored type throws ClassCastException here.
        SavedStateHandleController controller = (SavedStateHandleController) tag;
        if (controller != null) {
            boolean attached = controller.a;
            if (!attached) {
                if (!attached) {
                    // Set before any registration, so a later call for the same view model stops
                    // at the guard above instead of adding a second observer.
                    controller.a = true;
                    lifecycle.addObserver(controller);
                    registry.registerProvider(null, null);
                    // The branch below depends on the lifecycle state. INITIALIZED, or any state
                    // at or past STARTED, schedules recreation at once, and only states in between
                    // defer it. Example: CREATED is not INITIALIZED and compares below STARTED, so
                    // an observer is added and the method returns without scheduling.
                    LifecycleState state = lifecycle.state;
                    // Wait until the lifecycle is started before scheduling recreation
                    if (state != LifecycleState.INITIALIZED && state.compareTo(LifecycleState.STARTED) < 0) {
                        // The deferred observer is handed the same lifecycle and registry as the
                        // immediate path uses, so recreation later targets the same registry.
                        lifecycle.addObserver(new LegacySavedStateHandleController$tryToAddRecreator$1(lifecycle, registry));
                        return;
                    }
                    registry.scheduleRecreation();
                    return;
                }
                Preconditions.failState("Already attached to lifecycleOwner");
            }
        }
    }

    /** Returns the index of value, or the bitwise complement of its insertion point. */
    public static final int binarySearch(int[] array, int size, int value) {
        // Only the first size elements are searched, and they must be sorted ascending; elements
        // at or past size are ignored. Example: array {1, 3, 5}, size 3, value 4. Mid 1 holds 3,
        // so low becomes 2. Mid 2 holds 5, so high becomes 1. The loop ends and ~2, which is -3,
        // is returned.
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // Addition binds tighter than >>>, so this is (low + high) >>> 1. The unsigned shift
            // keeps mid correct even when low + high overflows int and turns negative.
            int mid = low + high >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
                continue;
            }
            // Reached only when midValue is not below value, so this test means equality. With
            // duplicate values, any matching index may be returned, not necessarily the first.
            if (midValue <= value) {
                return mid;
            }
            high = mid - 1;
        }
        // Complementing keeps a miss negative even at insertion point 0. Value 0 in {1, 3, 5} ends
        // with low 0 and returns -1, so it is never confused with a hit at index 0.
        return ~low;
    }

    /** Deletes the files below a directory; directories themselves are kept. */
    public static boolean deleteRecursively(File file) {
        // A false result means some directory on the way could not be listed, because listFiles
        // returned null. Java does that on an I/O error or for a path that is not a readable
        // directory. A plain file at the top level always gives true.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return false;
            }
            boolean success = true;
            // Children come in listFiles order, which Java leaves unspecified, so deletions inside
            // one directory happen in no guaranteed order.
            for (File child : files) {
                // The recursive call comes first in the && so every remaining child is still
                // visited after an earlier failure. Writing success && deleteRecursively(child)
                // would short-circuit and stop descending once success turned false.
                success = deleteRecursively(child) && success;
            }
            return success;
        }
        file.delete();
        return true;
    }

    /**
     * Compares the recorded installer package with the Play Store package name. From SDK 30 the
     * installer comes from getInstallSourceInfo, which only exists there; below that it comes from
     * getInstallerPackageName. Because the literal is the receiver of equals, a null installer
     * name simply gives false.
     */
    public static boolean isInstalledFromPlayStore(MainActivity activity) {
        try {
            return "com.android.vending"
                    .equals(Build.VERSION.SDK_INT >= 30
                    ? activity.getPackageManager().getInstallSourceInfo(activity.getPackageName())
                    .getInstallingPackageName()
                    : activity.getPackageManager().getInstallerPackageName(activity.getPackageName()));
        } catch (Exception e) {
            // Any exception from the lookup, for example NameNotFoundException, is read as not
            // installed from the store instead of reaching the caller.
            return false;
        }
    }

    /**
     * Two-level lookup: language picks a table, and key picks one of nine labels (translation,
     * global, target, all, done, next, quest, setup, interface). A null language becomes "en" and
     * lands in the default table; key gets no such defaulting, and a null key throws
     * NullPointerException as a switch on a null String does.
     */
    public static String learningText(String language, String key) {
        String lang;
        if (language == null) {
            lang = "en";
        } else {
            lang = language;
        }
        // Only the exact lowercase codes listed here match. A regional tag such as "pt-BR" or
        // "zh-CN" falls to the English default table instead of its base language.
        switch (lang) {
            case "ar":
                switch (key) {
                    case "translation":
                        return "\u0644\u063a\u0629 \u0627\u0644\u062a\u0631\u062c\u0645\u0629";
                    case "global":
                        return "\u0639\u0628\u0631 \u062c\u0645\u064a\u0639 \u0627\u0644\u0644\u063a\u0627\u062a";
                    case "target":
                        return "\u0627\u0644\u0644\u063a\u0629 \u0627\u0644\u062a\u064a \u062a\u062a\u0639\u0644\u0645\u0647\u0627";
                    case "all":
                        return "\u0627\u0643\u062a\u0645\u0644\u062a \u062c\u0645\u064a\u0639 \u062f\u0631\u0648\u0633 \u0627\u0644\u0645\u0633\u0627\u0631";
                    case "done":
                        return "\u0627\u0643\u062a\u0645\u0644 \u0647\u062f\u0641 \u0627\u0644\u064a\u0648\u0645!";
                    case "next":
                        return "\u0627\u0644\u062e\u0637\u0648\u0629 \u0627\u0644\u062a\u0627\u0644\u064a\u0629";
                    case "quest":
                        return "\u0645\u0647\u0645\u0629 \u0627\u0644\u064a\u0648\u0645";
                    case "setup":
                        return "\u0645\u0633\u0627\u0631 \u062a\u0639\u0644\u0651\u0645\u0643";
                    case "interface":
                        return "\u0644\u063a\u0629 \u0627\u0644\u062a\u0637\u0628\u064a\u0642";
                    default:
                        break;
                }
                break;
            case "bn":
                switch (key) {
                    case "translation":
                        return "\u0985\u09a8\u09c1\u09ac\u09be\u09a6\u09c7\u09b0 \u09ad\u09be\u09b7\u09be";
                    case "global":
                        return "\u09b8\u09ac \u09ad\u09be\u09b7\u09be \u09ae\u09bf\u09b2\u09bf\u09af\u09bc\u09c7";
                    case "target":
                        return "\u09b6\u09c7\u0996\u09be\u09b0 \u09ad\u09be\u09b7\u09be";
                    case "all":
                        return "\u098f\u0987 \u09aa\u09a5\u09c7\u09b0 \u09b8\u09ac \u09aa\u09be\u09a0 \u09b8\u09ae\u09cd\u09aa\u09a8\u09cd\u09a8";
                    case "done":
                        return "\u0986\u099c\u0995\u09c7\u09b0 \u09b2\u0995\u09cd\u09b7\u09cd\u09af \u09aa\u09c2\u09b0\u09a3 \u09b9\u09af\u09bc\u09c7\u099b\u09c7!";
                    case "next":
                        return "\u09aa\u09b0\u09ac\u09b0\u09cd\u09a4\u09c0 \u09a7\u09be\u09aa";
                    case "quest":
                        return "\u0986\u099c\u0995\u09c7\u09b0 \u09b2\u0995\u09cd\u09b7\u09cd\u09af";
                    case "setup":
                        return "\u0986\u09aa\u09a8\u09be\u09b0 \u09b6\u09c7\u0996\u09be\u09b0 \u09aa\u09a5";
                    case "interface":
                        return "\u0985\u09cd\u09af\u09be\u09aa\u09c7\u09b0 \u09ad\u09be\u09b7\u09be";
                    default:
                        break;
                }
                break;
            case "es":
                switch (key) {
                    case "translation":
                        return "Idioma de traducci\u00f3n";
                    case "global":
                        return "Entre todos los idiomas";
                    case "target":
                        return "Idioma que aprendes";
                    case "all":
                        return "Ruta completada";
                    case "done":
                        return "\u00a1Objetivo diario cumplido!";
                    case "next":
                        return "Siguiente paso";
                    case "quest":
                        return "Misi\u00f3n de hoy";
                    case "setup":
                        return "Tu ruta de aprendizaje";
                    case "interface":
                        return "Idioma de la app";
                    default:
                        break;
                }
                break;
            case "fa":
                switch (key) {
                    case "translation":
                        return "\u0632\u0628\u0627\u0646 \u062a\u0631\u062c\u0645\u0647";
                    case "global":
                        return "\u0645\u062c\u0645\u0648\u0639 \u0647\u0645\u0647\u0654 \u0632\u0628\u0627\u0646\u200c\u0647\u0627";
                    case "target":
                        return "\u0632\u0628\u0627\u0646 \u062f\u0631 \u062d\u0627\u0644 \u06cc\u0627\u062f\u06af\u06cc\u0631\u06cc";
                    case "all":
                        return "\u0647\u0645\u0647\u0654 \u062f\u0631\u0633\u200c\u0647\u0627\u06cc \u0627\u06cc\u0646 \u0645\u0633\u06cc\u0631 \u062a\u0645\u0627\u0645 \u0634\u062f";
                    case "done":
                        return "\u0647\u062f\u0641 \u0627\u0645\u0631\u0648\u0632 \u062a\u06a9\u0645\u06cc\u0644 \u0634\u062f!";
                    case "next":
                        return "\u0645\u0631\u062d\u0644\u0647\u0654 \u0628\u0639\u062f";
                    case "quest":
                        return "\u0645\u0627\u0645\u0648\u0631\u06cc\u062a \u0627\u0645\u0631\u0648\u0632";
                    case "setup":
                        return "\u0645\u0633\u06cc\u0631 \u06cc\u0627\u062f\u06af\u06cc\u0631\u06cc \u062a\u0648";
                    case "interface":
                        return "\u0632\u0628\u0627\u0646 \u0628\u0631\u0646\u0627\u0645\u0647";
                    default:
                        break;
                }
                break;
            case "fr":
                switch (key) {
                    case "translation":
                        return "Langue de traduction";
                    case "global":
                        return "Toutes langues confondues";
                    case "target":
                        return "Langue \u00e9tudi\u00e9e";
                    case "all":
                        return "Parcours termin\u00e9";
                    case "done":
                        return "Objectif quotidien atteint !";
                    case "next":
                        return "Prochaine \u00e9tape";
                    case "quest":
                        return "Mission du jour";
                    case "setup":
                        return "Votre parcours";
                    case "interface":
                        return "Langue de l'application";
                    default:
                        break;
                }
                break;
            case "hi":
                switch (key) {
                    case "translation":
                        return "\u0905\u0928\u0941\u0935\u093e\u0926 \u0915\u0940 \u092d\u093e\u0937\u093e";
                    case "global":
                        return "\u0938\u092d\u0940 \u092d\u093e\u0937\u093e\u0913\u0902 \u092e\u0947\u0902";
                    case "target":
                        return "\u0938\u0940\u0916\u0928\u0947 \u0915\u0940 \u092d\u093e\u0937\u093e";
                    case "all":
                        return "\u0907\u0938 \u092e\u093e\u0930\u094d\u0917 \u0915\u0947 \u0938\u092d\u0940 \u092a\u093e\u0920 \u092a\u0942\u0930\u0947";
                    case "done":
                        return "\u0906\u091c \u0915\u093e \u0932\u0915\u094d\u0937\u094d\u092f \u092a\u0942\u0930\u093e \u0939\u0941\u0906!";
                    case "next":
                        return "\u0905\u0917\u0932\u093e \u0915\u0926\u092e";
                    case "quest":
                        return "\u0906\u091c \u0915\u093e \u0932\u0915\u094d\u0937\u094d\u092f";
                    case "setup":
                        return "\u0906\u092a\u0915\u093e \u0938\u0940\u0916\u0928\u0947 \u0915\u093e \u092e\u093e\u0930\u094d\u0917";
                    case "interface":
                        return "\u0910\u092a \u0915\u0940 \u092d\u093e\u0937\u093e";
                    default:
                        break;
                }
                break;
            case "id":
                switch (key) {
                    case "translation":
                        return "Bahasa terjemahan";
                    case "global":
                        return "Dari semua bahasa";
                    case "target":
                        return "Bahasa yang dipelajari";
                    case "all":
                        return "Semua pelajaran selesai";
                    case "done":
                        return "Target harian tercapai!";
                    case "next":
                        return "Langkah berikutnya";
                    case "quest":
                        return "Misi hari ini";
                    case "setup":
                        return "Jalur belajarmu";
                    case "interface":
                        return "Bahasa aplikasi";
                    default:
                        break;
                }
                break;
            case "pt":
                switch (key) {
                    case "translation":
                        return "Idioma da tradu\u00e7\u00e3o";
                    case "global":
                        return "Em todos os idiomas";
                    case "target":
                        return "Idioma de estudo";
                    case "all":
                        return "Trilha conclu\u00edda";
                    case "done":
                        return "Meta di\u00e1ria conclu\u00edda!";
                    case "next":
                        return "Pr\u00f3ximo passo";
                    case "quest":
                        return "Miss\u00e3o de hoje";
                    case "setup":
                        return "Seu caminho de aprendizado";
                    case "interface":
                        return "Idioma do aplicativo";
                    default:
                        break;
                }
                break;
            case "ru":
                switch (key) {
                    case "translation":
                        return "\u042f\u0437\u044b\u043a \u043f\u0435\u0440\u0435\u0432\u043e\u0434\u0430";
                    case "global":
                        return "\u041f\u043e \u0432\u0441\u0435\u043c \u044f\u0437\u044b\u043a\u0430\u043c";
                    case "target":
                        return "\u0418\u0437\u0443\u0447\u0430\u0435\u043c\u044b\u0439 \u044f\u0437\u044b\u043a";
                    case "all":
                        return "\u0412\u0441\u0435 \u0443\u0440\u043e\u043a\u0438 \u043f\u0443\u0442\u0438 \u043f\u0440\u043e\u0439\u0434\u0435\u043d\u044b";
                    case "done":
                        return "\u0426\u0435\u043b\u044c \u043d\u0430 \u0441\u0435\u0433\u043e\u0434\u043d\u044f \u0434\u043e\u0441\u0442\u0438\u0433\u043d\u0443\u0442\u0430!";
                    case "next":
                        return "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0448\u0430\u0433";
                    case "quest":
                        return "\u0417\u0430\u0434\u0430\u043d\u0438\u0435 \u0434\u043d\u044f";
                    case "setup":
                        return "\u0412\u0430\u0448 \u0443\u0447\u0435\u0431\u043d\u044b\u0439 \u043c\u0430\u0440\u0448\u0440\u0443\u0442";
                    case "interface":
                        return "\u042f\u0437\u044b\u043a \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f";
                    default:
                        break;
                }
                break;
            case "ur":
                switch (key) {
                    case "translation":
                        return "\u062a\u0631\u062c\u0645\u06d2 \u06a9\u06cc \u0632\u0628\u0627\u0646";
                    case "global":
                        return "\u062a\u0645\u0627\u0645 \u0632\u0628\u0627\u0646\u0648\u06ba \u0645\u06cc\u06ba";
                    case "target":
                        return "\u0633\u06cc\u06a9\u06be\u0646\u06d2 \u06a9\u06cc \u0632\u0628\u0627\u0646";
                    case "all":
                        return "\u0627\u0633 \u0631\u0627\u0633\u062a\u06d2 \u06a9\u06d2 \u062a\u0645\u0627\u0645 \u0627\u0633\u0628\u0627\u0642 \u0645\u06a9\u0645\u0644";
                    case "done":
                        return "\u0622\u062c \u06a9\u0627 \u06c1\u062f\u0641 \u0645\u06a9\u0645\u0644!";
                    case "next":
                        return "\u0627\u06af\u0644\u0627 \u0645\u0631\u062d\u0644\u06c1";
                    case "quest":
                        return "\u0622\u062c \u06a9\u0627 \u06c1\u062f\u0641";
                    case "setup":
                        return "\u0622\u067e \u06a9\u0627 \u0633\u06cc\u06a9\u06be\u0646\u06d2 \u06a9\u0627 \u0631\u0627\u0633\u062a\u06c1";
                    case "interface":
                        return "\u0627\u06cc\u067e \u06a9\u06cc \u0632\u0628\u0627\u0646";
                    default:
                        break;
                }
                break;
            case "zh":
                switch (key) {
                    case "translation":
                        return "\u7ffb\u8bd1\u8bed\u8a00";
                    case "global":
                        return "\u6240\u6709\u8bed\u8a00\u5408\u8ba1";
                    case "target":
                        return "\u5b66\u4e60\u8bed\u8a00";
                    case "all":
                        return "\u5df2\u5b8c\u6210\u672c\u8def\u5f84\u6240\u6709\u8bfe\u7a0b";
                    case "done":
                        return "\u4eca\u65e5\u76ee\u6807\u5df2\u5b8c\u6210\uff01";
                    case "next":
                        return "\u4e0b\u4e00\u6b65";
                    case "quest":
                        return "\u4eca\u65e5\u4efb\u52a1";
                    case "setup":
                        return "\u4f60\u7684\u5b66\u4e60\u8def\u7ebf";
                    case "interface":
                        return "\u754c\u9762\u8bed\u8a00";
                    default:
                        break;
                }
                break;
            // The default branch serves "en" and every unmatched code, and it is the only table
            // with English text.
            default:
                switch (key) {
                    case "translation":
                        return "Translation language";
                    case "global":
                        return "Across all languages";
                    case "target":
                        return "Learning language";
                    case "all":
                        return "All lessons in this path completed";
                    case "done":
                        return "Daily goal achieved!";
                    case "next":
                        return "Next step";
                    case "quest":
                        return "Today's quest";
                    case "setup":
                        return "Your learning path";
                    case "interface":
                        return "App language";
                    default:
                        break;
                }
                break;
        }
        // Reached after an inner switch breaks on an unknown key, so callers always get a non-null
        // string to show. Example: learningText("fr", "streak") finds no case in the French table
        // and returns "streak".
        return key;
    }

    /**
     * Stores the package's lastUpdateTime as one 8-byte big-endian long, the form installBaselineProfile
     * reads back with readLong; the file name must stay identical to the one used there.
     * FileOutputStream replaces any earlier stamp. An IOException is swallowed and may leave no
     * stamp or a short one; either way the next non-forced install simply runs again.
     */
    public static void writeProfileTimestamp(PackageInfo info, File dir) {
        File file = new File(dir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
        try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
            stream.writeLong(info.lastUpdateTime);
        } catch (IOException e) {
        }
    }

    /**
     * Builds the array for the requested language, finds key's position in AUDIO_KEYS and returns
     * the string at that same position. Languages without a table recurse once with "en", which
     * always has one, so the recursion stops after a single step. Keys not in AUDIO_KEYS come back
     * unchanged. Unlike learningText, a null language is not defaulted and throws
     * NullPointerException at the switch.
     */
    public static String getLessonAudioText(String language, String key) {
        String[] texts;
        // A fresh array is allocated on every call. Each array must hold exactly AUDIO_KEYS.length
        // entries in AUDIO_KEYS order for the index lookup below to return matching text.
        switch (language) {
            case "ar":
                texts = new String[]{"\u0635\u0648\u062a \u0627\u0644\u062f\u0631\u0648\u0633",
                        "\u0627\u0633\u062a\u0645\u0639 \u0639\u0628\u0631 \u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a \u0623\u0648 \u0646\u0632\u0651\u0644 \u0635\u0648\u062a \u0644\u063a\u0629 \u0644\u0644\u0627\u0633\u062a\u0645\u0627\u0639 \u062f\u0648\u0646 \u0627\u062a\u0635\u0627\u0644. \u0635\u0648\u062a \u0627\u0644\u062f\u0631\u0633 \u0627\u0644\u0623\u0648\u0644 \u0644\u0643\u0644 \u0644\u063a\u0629 \u0645\u0636\u0645\u0651\u0646 \u0641\u064a \u0627\u0644\u062a\u0637\u0628\u064a\u0642.",
                        "\u0635\u0648\u062a \u0627\u0644\u062f\u0631\u0633 \u0627\u0644\u0623\u0648\u0644 \u0645\u0636\u0645\u0651\u0646",
                        "\u0627\u0633\u062a\u0645\u0627\u0639 \u0639\u0628\u0631 \u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a",
                        "\u062a\u0646\u0632\u064a\u0644 \u0627\u0644\u0635\u0648\u062a",
                        "\u062c\u0627\u0647\u0632 \u062f\u0648\u0646 \u0627\u062a\u0635\u0627\u0644",
                        "\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u062a\u0646\u0632\u064a\u0644",
                        "\u062d\u0630\u0641 \u0627\u0644\u062a\u0646\u0632\u064a\u0644",
                        "\u0645\u062a\u0627\u0628\u0639\u0629 \u0627\u0644\u062a\u0646\u0632\u064a\u0644",
                        "\u062c\u0627\u0631\u064d \u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u0635\u0648\u062a\u2026",
                        "\u062a\u0639\u0630\u0651\u0631 \u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u0635\u0648\u062a. \u062a\u062d\u0642\u0651\u0642 \u0645\u0646 \u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a \u0623\u0648 \u0646\u0632\u0651\u0644 \u0635\u0648\u062a \u0647\u0630\u0647 \u0627\u0644\u0644\u063a\u0629 \u0644\u0644\u0627\u0633\u062a\u0645\u0627\u0639 \u062f\u0648\u0646 \u0627\u062a\u0635\u0627\u0644.",
                        "\u062a\u0648\u0642\u0641 \u0627\u0644\u062a\u0646\u0632\u064a\u0644. \u062d\u064f\u0641\u0638\u062a \u0627\u0644\u0645\u0644\u0641\u0627\u062a \u0627\u0644\u0645\u0643\u062a\u0645\u0644\u0629\u061b \u0627\u0636\u063a\u0637 \u0645\u062a\u0627\u0628\u0639\u0629 \u0627\u0644\u062a\u0646\u0632\u064a\u0644.",
                        "\u0645\u062a\u0627\u062d \u062f\u0648\u0646 \u0627\u062a\u0635\u0627\u0644",
                        "\u062a\u0639\u0631\u064a\u0641 \u0646\u0635\u064a",
                        "\u0644\u0627 \u064a\u0648\u062c\u062f \u062a\u0633\u062c\u064a\u0644"};
                break;
            case "bn":
                texts = new String[]{"\u09aa\u09be\u09a0\u09c7\u09b0 \u0985\u09a1\u09bf\u0993",
                        "\u0985\u09a8\u09b2\u09be\u0987\u09a8\u09c7 \u09b6\u09c1\u09a8\u09c1\u09a8 \u0985\u09a5\u09ac\u09be \u0985\u09ab\u09b2\u09be\u0987\u09a8\u09c7 \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u0995\u09b0\u09a4\u09c7 \u098f\u0995\u099f\u09bf \u09ad\u09be\u09b7\u09be\u09b0 \u0985\u09a1\u09bf\u0993 \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8\u0964 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ad\u09be\u09b7\u09be\u09b0 \u09aa\u09cd\u09b0\u09a5\u09ae \u09aa\u09be\u09a0\u09c7\u09b0 \u0985\u09a1\u09bf\u0993 \u0985\u09cd\u09af\u09be\u09aa\u09c7\u0987 \u0986\u099b\u09c7\u0964",
                        "\u09aa\u09cd\u09b0\u09a5\u09ae \u09aa\u09be\u09a0\u09c7\u09b0 \u0985\u09a1\u09bf\u0993 \u0985\u09a8\u09cd\u09a4\u09b0\u09cd\u09ad\u09c1\u0995\u09cd\u09a4",
                        "\u0985\u09a8\u09b2\u09be\u0987\u09a8\u09c7 \u09b6\u09c1\u09a8\u09c1\u09a8",
                        "\u0985\u09a1\u09bf\u0993 \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8",
                        "\u0985\u09ab\u09b2\u09be\u0987\u09a8\u09c7 \u09aa\u09cd\u09b0\u09b8\u09cd\u09a4\u09c1\u09a4",
                        "\u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09ac\u09be\u09a4\u09bf\u09b2 \u0995\u09b0\u09c1\u09a8",
                        "\u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09ae\u09c1\u099b\u09c1\u09a8",
                        "\u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u099a\u09be\u09b2\u09bf\u09af\u09bc\u09c7 \u09af\u09be\u09a8",
                        "\u0985\u09a1\u09bf\u0993 \u09b2\u09cb\u09a1 \u09b9\u099a\u09cd\u099b\u09c7\u2026",
                        "\u0985\u09a1\u09bf\u0993 \u09b2\u09cb\u09a1 \u09b9\u09af\u09bc\u09a8\u09bf\u0964 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09aa\u09b0\u09c0\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8 \u0985\u09a5\u09ac\u09be \u0985\u09ab\u09b2\u09be\u0987\u09a8\u09c7 \u09b6\u09c1\u09a8\u09a4\u09c7 \u098f\u0987 \u09ad\u09be\u09b7\u09be\u09b0 \u0985\u09a1\u09bf\u0993 \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u0995\u09b0\u09c1\u09a8\u0964",
                        "\u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u09a5\u09c7\u09ae\u09c7\u099b\u09c7\u0964 \u09b8\u09ae\u09cd\u09aa\u09c2\u09b0\u09cd\u09a3 \u09ab\u09be\u0987\u09b2\u0997\u09c1\u09b2\u09cb \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09bf\u09a4 \u0986\u099b\u09c7; \u099a\u09be\u09b2\u09bf\u09af\u09bc\u09c7 \u09af\u09c7\u09a4\u09c7 \u09a1\u09be\u0989\u09a8\u09b2\u09cb\u09a1 \u099a\u09be\u09b2\u09bf\u09af\u09bc\u09c7 \u09af\u09be\u09a8 \u099a\u09be\u09aa\u09c1\u09a8\u0964",
                        "\u0985\u09ab\u09b2\u09be\u0987\u09a8\u09c7 \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc",
                        "\u09b2\u09bf\u0996\u09bf\u09a4 \u09aa\u09b0\u09bf\u099a\u09af\u09bc",
                        "\u0995\u09cb\u09a8\u09cb \u09b0\u09c7\u0995\u09b0\u09cd\u09a1\u09bf\u0982 \u09a8\u09c7\u0987"};
                break;
            // The default branch recurses to this table, so it must stay present; without it any
            // unknown language would recurse with no end.
            case "en":
                texts = new String[]{"Lesson audio",
                        "Listen online or download a language for offline use. The first lesson in every language is included with the app.",
                        "First lesson included", "Listen online", "Download audio", "Ready offline", "Cancel download",
                        "Remove download", "Resume download", "Loading audio\u2026",
                        "Audio could not load. Check your connection or download this language for offline use.",
                        "Download paused. Your completed files are saved; tap Resume to continue.", "available offline",
                        "Text introduction", "No recording"};
                break;
            case "es":
                texts = new String[]{"Audio de las lecciones",
                        "Escucha en l\u00ednea o descarga un idioma para usarlo sin conexi\u00f3n. El audio de la primera lecci\u00f3n de cada idioma viene incluido.",
                        "Primera lecci\u00f3n incluida", "Escuchar en l\u00ednea", "Descargar audio",
                        "Disponible sin conexi\u00f3n", "Cancelar descarga", "Eliminar descarga", "Continuar descarga",
                        "Cargando audio\u2026",
                        "No se pudo cargar el audio. Revisa tu conexi\u00f3n o descarga este idioma para escucharlo sin conexi\u00f3n.",
                        "Descarga en pausa. Los archivos completos est\u00e1n guardados; pulsa Continuar descarga.",
                        "disponibles sin conexi\u00f3n", "Presentaci\u00f3n escrita", "Sin grabaci\u00f3n"};
                break;
            case "fa":
                texts = new String[]{"\u0635\u062f\u0627\u06cc \u062f\u0631\u0633\u200c\u0647\u0627",
                        "\u0622\u0646\u0644\u0627\u06cc\u0646 \u06af\u0648\u0634 \u0628\u062f\u0647 \u06cc\u0627 \u0635\u062f\u0627\u06cc \u06cc\u06a9 \u0632\u0628\u0627\u0646 \u0631\u0627 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647\u0654 \u0622\u0641\u0644\u0627\u06cc\u0646 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646. \u0635\u062f\u0627\u06cc \u062f\u0631\u0633 \u0627\u0648\u0644 \u0647\u0645\u0647\u0654 \u0632\u0628\u0627\u0646\u200c\u0647\u0627 \u0647\u0645\u0631\u0627\u0647 \u0627\u067e \u0627\u0633\u062a.",
                        "\u0635\u062f\u0627\u06cc \u062f\u0631\u0633 \u0627\u0648\u0644 \u0647\u0645\u0631\u0627\u0647 \u0627\u067e",
                        "\u067e\u062e\u0634 \u0622\u0646\u0644\u0627\u06cc\u0646",
                        "\u062f\u0627\u0646\u0644\u0648\u062f \u0635\u062f\u0627\u0647\u0627",
                        "\u0622\u0645\u0627\u062f\u0647\u0654 \u067e\u062e\u0634 \u0622\u0641\u0644\u0627\u06cc\u0646",
                        "\u0644\u063a\u0648 \u062f\u0627\u0646\u0644\u0648\u062f",
                        "\u062d\u0630\u0641 \u062f\u0627\u0646\u0644\u0648\u062f",
                        "\u0627\u062f\u0627\u0645\u0647\u0654 \u062f\u0627\u0646\u0644\u0648\u062f",
                        "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0635\u062f\u0627\u2026",
                        "\u0635\u062f\u0627 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0646\u0634\u062f. \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646 \u06cc\u0627 \u0635\u062f\u0627\u06cc \u0627\u06cc\u0646 \u0632\u0628\u0627\u0646 \u0631\u0627 \u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647\u0654 \u0622\u0641\u0644\u0627\u06cc\u0646 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646.",
                        "\u062f\u0627\u0646\u0644\u0648\u062f \u0645\u062a\u0648\u0642\u0641 \u0634\u062f. \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u06a9\u0627\u0645\u0644 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f\u0647\u200c\u0627\u0646\u062f\u061b \u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647\u060c \u00ab\u0627\u062f\u0627\u0645\u0647\u0654 \u062f\u0627\u0646\u0644\u0648\u062f\u00bb \u0631\u0627 \u0628\u0632\u0646.",
                        "\u0622\u0645\u0627\u062f\u0647\u0654 \u067e\u062e\u0634 \u0622\u0641\u0644\u0627\u06cc\u0646",
                        "\u0645\u0639\u0631\u0641\u06cc \u0645\u062a\u0646\u06cc",
                        "\u0635\u062f\u0627\u06cc\u06cc \u0636\u0628\u0637 \u0646\u0634\u062f\u0647"};
                break;
            case "fr":
                texts = new String[]{"Audio des le\u00e7ons",
                        "\u00c9coutez en ligne ou t\u00e9l\u00e9chargez une langue pour l\u2019utiliser hors ligne. L\u2019audio de la premi\u00e8re le\u00e7on de chaque langue est inclus.",
                        "Premi\u00e8re le\u00e7on incluse", "\u00c9couter en ligne",
                        "T\u00e9l\u00e9charger l\u2019audio", "Disponible hors ligne",
                        "Annuler le t\u00e9l\u00e9chargement", "Supprimer le t\u00e9l\u00e9chargement",
                        "Reprendre le t\u00e9l\u00e9chargement", "Chargement de l\u2019audio\u2026",
                        "Impossible de charger l\u2019audio. V\u00e9rifiez votre connexion ou t\u00e9l\u00e9chargez cette langue pour l\u2019\u00e9couter hors ligne.",
                        "T\u00e9l\u00e9chargement en pause. Les fichiers termin\u00e9s sont conserv\u00e9s ; appuyez sur Reprendre le t\u00e9l\u00e9chargement.",
                        "disponibles hors ligne", "Pr\u00e9sentation \u00e9crite", "Aucun enregistrement"};
                break;
            case "hi":
                texts = new String[]{"\u092a\u093e\u0920 \u0915\u093e \u0911\u0921\u093f\u092f\u094b",
                        "\u0911\u0928\u0932\u093e\u0907\u0928 \u0938\u0941\u0928\u0947\u0902 \u092f\u093e \u0911\u092b\u093c\u0932\u093e\u0907\u0928 \u0909\u092a\u092f\u094b\u0917 \u0915\u0947 \u0932\u093f\u090f \u0915\u093f\u0938\u0940 \u092d\u093e\u0937\u093e \u0915\u093e \u0911\u0921\u093f\u092f\u094b \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0915\u0930\u0947\u0902\u0964 \u0939\u0930 \u092d\u093e\u0937\u093e \u0915\u0947 \u092a\u0939\u0932\u0947 \u092a\u093e\u0920 \u0915\u093e \u0911\u0921\u093f\u092f\u094b \u0910\u092a \u092e\u0947\u0902 \u0936\u093e\u092e\u093f\u0932 \u0939\u0948\u0964",
                        "\u092a\u0939\u0932\u0947 \u092a\u093e\u0920 \u0915\u093e \u0911\u0921\u093f\u092f\u094b \u0936\u093e\u092e\u093f\u0932 \u0939\u0948",
                        "\u0911\u0928\u0932\u093e\u0907\u0928 \u0938\u0941\u0928\u0947\u0902",
                        "\u0911\u0921\u093f\u092f\u094b \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0915\u0930\u0947\u0902",
                        "\u0911\u092b\u093c\u0932\u093e\u0907\u0928 \u0924\u0948\u092f\u093e\u0930",
                        "\u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0930\u0926\u094d\u0926 \u0915\u0930\u0947\u0902",
                        "\u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0939\u091f\u093e\u090f\u0901",
                        "\u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u091c\u093e\u0930\u0940 \u0930\u0916\u0947\u0902",
                        "\u0911\u0921\u093f\u092f\u094b \u0932\u094b\u0921 \u0939\u094b \u0930\u0939\u093e \u0939\u0948\u2026",
                        "\u0911\u0921\u093f\u092f\u094b \u0932\u094b\u0921 \u0928\u0939\u0940\u0902 \u0939\u0941\u0906\u0964 \u0907\u0902\u091f\u0930\u0928\u0947\u091f \u091c\u093e\u0901\u091a\u0947\u0902 \u092f\u093e \u0911\u092b\u093c\u0932\u093e\u0907\u0928 \u0938\u0941\u0928\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0907\u0938 \u092d\u093e\u0937\u093e \u0915\u093e \u0911\u0921\u093f\u092f\u094b \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0915\u0930\u0947\u0902\u0964",
                        "\u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0930\u0941\u0915\u093e \u0939\u0948\u0964 \u092a\u0942\u0930\u0940 \u092b\u093c\u093e\u0907\u0932\u0947\u0902 \u0938\u0941\u0930\u0915\u094d\u0937\u093f\u0924 \u0939\u0948\u0902; \u091c\u093e\u0930\u0940 \u0930\u0916\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u091c\u093e\u0930\u0940 \u0930\u0916\u0947\u0902 \u0926\u092c\u093e\u090f\u0901\u0964",
                        "\u0911\u092b\u093c\u0932\u093e\u0907\u0928 \u0909\u092a\u0932\u092c\u094d\u0927",
                        "\u0932\u093f\u0916\u093f\u0924 \u092a\u0930\u093f\u091a\u092f",
                        "\u0930\u093f\u0915\u0949\u0930\u094d\u0921\u093f\u0902\u0917 \u0928\u0939\u0940\u0902 \u0939\u0948"};
                break;
            case "id":
                texts = new String[]{"Audio pelajaran",
                        "Dengarkan online atau unduh suatu bahasa untuk digunakan offline. Audio pelajaran pertama setiap bahasa sudah disertakan dalam aplikasi.",
                        "Pelajaran pertama disertakan", "Dengarkan online", "Unduh audio", "Siap offline",
                        "Batalkan unduhan", "Hapus unduhan", "Lanjutkan unduhan", "Memuat audio\u2026",
                        "Audio tidak dapat dimuat. Periksa koneksi atau unduh bahasa ini untuk mendengarkan offline.",
                        "Unduhan dijeda. File lengkap sudah disimpan; ketuk Lanjutkan unduhan.", "tersedia offline",
                        "Perkenalan tertulis", "Tidak ada rekaman"};
                break;
            case "pt":
                texts = new String[]{"\u00c1udio das li\u00e7\u00f5es",
                        "Ou\u00e7a online ou baixe um idioma para usar sem internet. O \u00e1udio da primeira li\u00e7\u00e3o de cada idioma j\u00e1 vem no app.",
                        "Primeira li\u00e7\u00e3o inclu\u00edda", "Ouvir online", "Baixar \u00e1udio",
                        "Dispon\u00edvel offline", "Cancelar download", "Excluir download", "Continuar download",
                        "Carregando \u00e1udio\u2026",
                        "N\u00e3o foi poss\u00edvel carregar o \u00e1udio. Verifique sua conex\u00e3o ou baixe este idioma para ouvir offline.",
                        "Download pausado. Os arquivos completos foram salvos; toque em Continuar download.",
                        "dispon\u00edveis offline", "Apresenta\u00e7\u00e3o escrita", "Sem grava\u00e7\u00e3o"};
                break;
            case "ru":
                texts = new String[]{"\u0410\u0443\u0434\u0438\u043e \u0443\u0440\u043e\u043a\u043e\u0432",
                        "\u0421\u043b\u0443\u0448\u0430\u0439\u0442\u0435 \u043e\u043d\u043b\u0430\u0439\u043d \u0438\u043b\u0438 \u0441\u043a\u0430\u0447\u0430\u0439\u0442\u0435 \u044f\u0437\u044b\u043a \u0434\u043b\u044f \u0437\u0430\u043d\u044f\u0442\u0438\u0439 \u0431\u0435\u0437 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0430. \u0410\u0443\u0434\u0438\u043e \u043f\u0435\u0440\u0432\u043e\u0433\u043e \u0443\u0440\u043e\u043a\u0430 \u043a\u0430\u0436\u0434\u043e\u0433\u043e \u044f\u0437\u044b\u043a\u0430 \u0443\u0436\u0435 \u0432 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0438.",
                        "\u041f\u0435\u0440\u0432\u044b\u0439 \u0443\u0440\u043e\u043a \u0432 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0438",
                        "\u0421\u043b\u0443\u0448\u0430\u0442\u044c \u043e\u043d\u043b\u0430\u0439\u043d",
                        "\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u0430\u0443\u0434\u0438\u043e",
                        "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u043e\u0444\u043b\u0430\u0439\u043d",
                        "\u041e\u0442\u043c\u0435\u043d\u0438\u0442\u044c \u0441\u043a\u0430\u0447\u0438\u0432\u0430\u043d\u0438\u0435",
                        "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043a\u0430\u0447\u0430\u043d\u043d\u043e\u0435",
                        "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u0441\u043a\u0430\u0447\u0438\u0432\u0430\u043d\u0438\u0435",
                        "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0430\u0443\u0434\u0438\u043e\u2026",
                        "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0430\u0443\u0434\u0438\u043e. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0438\u043b\u0438 \u0441\u043a\u0430\u0447\u0430\u0439\u0442\u0435 \u0430\u0443\u0434\u0438\u043e \u044d\u0442\u043e\u0433\u043e \u044f\u0437\u044b\u043a\u0430.",
                        "\u0421\u043a\u0430\u0447\u0438\u0432\u0430\u043d\u0438\u0435 \u043f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e. \u0413\u043e\u0442\u043e\u0432\u044b\u0435 \u0444\u0430\u0439\u043b\u044b \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u044b; \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u00ab\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c \u0441\u043a\u0430\u0447\u0438\u0432\u0430\u043d\u0438\u0435\u00bb.",
                        "\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u043e\u0444\u043b\u0430\u0439\u043d",
                        "\u0422\u0435\u043a\u0441\u0442\u043e\u0432\u043e\u0435 \u043f\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u0438\u0435",
                        "\u041d\u0435\u0442 \u0437\u0430\u043f\u0438\u0441\u0438"};
                break;
            case "ur":
                texts = new String[]{"\u0627\u0633\u0628\u0627\u0642 \u06a9\u06cc \u0622\u0648\u0627\u0632",
                        "\u0622\u0646 \u0644\u0627\u0626\u0646 \u0633\u0646\u06cc\u06ba \u06cc\u0627 \u0622\u0641 \u0644\u0627\u0626\u0646 \u0627\u0633\u062a\u0639\u0645\u0627\u0644 \u06a9\u06d2 \u0644\u06cc\u06d2 \u06a9\u0633\u06cc \u0632\u0628\u0627\u0646 \u06a9\u06cc \u0622\u0648\u0627\u0632 \u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u06a9\u0631\u06cc\u06ba\u06d4 \u06c1\u0631 \u0632\u0628\u0627\u0646 \u06a9\u06d2 \u067e\u06c1\u0644\u06d2 \u0633\u0628\u0642 \u06a9\u06cc \u0622\u0648\u0627\u0632 \u0627\u06cc\u067e \u0645\u06cc\u06ba \u0634\u0627\u0645\u0644 \u06c1\u06d2\u06d4",
                        "\u067e\u06c1\u0644\u06d2 \u0633\u0628\u0642 \u06a9\u06cc \u0622\u0648\u0627\u0632 \u0634\u0627\u0645\u0644 \u06c1\u06d2",
                        "\u0622\u0646 \u0644\u0627\u0626\u0646 \u0633\u0646\u06cc\u06ba",
                        "\u0622\u0648\u0627\u0632 \u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u06a9\u0631\u06cc\u06ba",
                        "\u0622\u0641 \u0644\u0627\u0626\u0646 \u062a\u06cc\u0627\u0631",
                        "\u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u0645\u0646\u0633\u0648\u062e \u06a9\u0631\u06cc\u06ba",
                        "\u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u062d\u0630\u0641 \u06a9\u0631\u06cc\u06ba",
                        "\u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u062c\u0627\u0631\u06cc \u0631\u06a9\u06be\u06cc\u06ba",
                        "\u0622\u0648\u0627\u0632 \u0644\u0648\u0688 \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2\u2026",
                        "\u0622\u0648\u0627\u0632 \u0644\u0648\u0688 \u0646\u06c1\u06cc\u06ba \u06c1\u0648 \u0633\u06a9\u06cc\u06d4 \u0627\u0646\u0679\u0631\u0646\u06cc\u0679 \u0686\u06cc\u06a9 \u06a9\u0631\u06cc\u06ba \u06cc\u0627 \u0622\u0641 \u0644\u0627\u0626\u0646 \u0633\u0646\u0646\u06d2 \u06a9\u06d2 \u0644\u06cc\u06d2 \u0627\u0633 \u0632\u0628\u0627\u0646 \u06a9\u06cc \u0622\u0648\u0627\u0632 \u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u06a9\u0631\u06cc\u06ba\u06d4",
                        "\u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u0631\u06a9 \u06af\u06cc\u0627\u06d4 \u0645\u06a9\u0645\u0644 \u0641\u0627\u0626\u0644\u06cc\u06ba \u0645\u062d\u0641\u0648\u0638 \u06c1\u06cc\u06ba\u061b \u062c\u0627\u0631\u06cc \u0631\u06a9\u06be\u0646\u06d2 \u06a9\u06d2 \u0644\u06cc\u06d2 \u0688\u0627\u0624\u0646 \u0644\u0648\u0688 \u062c\u0627\u0631\u06cc \u0631\u06a9\u06be\u06cc\u06ba \u062f\u0628\u0627\u0626\u06cc\u06ba\u06d4",
                        "\u0622\u0641 \u0644\u0627\u0626\u0646 \u062f\u0633\u062a\u06cc\u0627\u0628",
                        "\u062a\u062d\u0631\u06cc\u0631\u06cc \u062a\u0639\u0627\u0631\u0641",
                        "\u06a9\u0648\u0626\u06cc \u0631\u06cc\u06a9\u0627\u0631\u0688\u0646\u06af \u0646\u06c1\u06cc\u06ba"};
                break;
            case "zh":
                texts = new String[]{"\u8bfe\u7a0b\u97f3\u9891",
                        "\u5728\u7ebf\u6536\u542c\uff0c\u6216\u4e0b\u8f7d\u67d0\u79cd\u8bed\u8a00\u4ee5\u79bb\u7ebf\u4f7f\u7528\u3002\u6bcf\u79cd\u8bed\u8a00\u7b2c\u4e00\u8bfe\u7684\u97f3\u9891\u5df2\u968f\u5e94\u7528\u63d0\u4f9b\u3002",
                        "\u5df2\u5305\u542b\u7b2c\u4e00\u8bfe\u97f3\u9891", "\u5728\u7ebf\u6536\u542c",
                        "\u4e0b\u8f7d\u97f3\u9891", "\u53ef\u79bb\u7ebf\u6536\u542c", "\u53d6\u6d88\u4e0b\u8f7d",
                        "\u5220\u9664\u4e0b\u8f7d", "\u7ee7\u7eed\u4e0b\u8f7d",
                        "\u6b63\u5728\u52a0\u8f7d\u97f3\u9891\u2026",
                        "\u65e0\u6cd5\u52a0\u8f7d\u97f3\u9891\u3002\u8bf7\u68c0\u67e5\u7f51\u7edc\uff0c\u6216\u4e0b\u8f7d\u8be5\u8bed\u8a00\u4ee5\u79bb\u7ebf\u6536\u542c\u3002",
                        "\u4e0b\u8f7d\u5df2\u6682\u505c\u3002\u5b8c\u6574\u6587\u4ef6\u5df2\u4fdd\u7559\uff1b\u70b9\u51fb\u7ee7\u7eed\u4e0b\u8f7d\u3002",
                        "\u53ef\u79bb\u7ebf\u6536\u542c", "\u6587\u5b57\u4ecb\u7ecd", "\u6ca1\u6709\u5f55\u97f3"};
                break;
            // Any language without a table ends here, including regional tags such as "en-US" and
            // codes that learningText supports, such as those not listed above.
            default:
                texts = null;
                break;
        }
        // Example: getLessonAudioText("de", "retry") hits the default, sets texts to null and returns
        // getLessonAudioText("en", "retry").
        if (texts == null) return getLessonAudioText("en", key);
        // Linear scan over the fifteen keys. Example: "retry" sits at index 8, so the English
        // table gives "Resume download". A language array shorter than AUDIO_KEYS would throw
        // ArrayIndexOutOfBoundsException for keys near the end.
        for (int i = 0; i < AUDIO_KEYS.length; i++) if (AUDIO_KEYS[i].equals(key)) return texts[i];
        return key;
    }

    /**
     * Only Persian and Russian get their own text here; every other language receives English.
     * Both flags are computed once, and each case is then a nested conditional tried in the order
     * fa, ru, English. An unknown key is returned as is, and a null key throws
     * NullPointerException at the switch.
     */
    public static String getUpdateMessage(String language, String key) {
        // equals is called on the literals, so a null language is accepted and simply makes both
        // flags false.
        boolean fa = "fa".equals(language), ru = "ru".equals(language);
        switch (key) {
            case "direct":
                return fa
                        ? "\u0646\u0633\u062e\u0647\u0654 \u0646\u0635\u0628 \u0645\u0633\u062a\u0642\u06cc\u0645: \u0641\u0642\u0637 \u0628\u0627 \u0632\u062f\u0646 \u062f\u06a9\u0645\u0647\u060c \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0646\u0633\u062e\u0647 \u0627\u0632 \u0633\u0627\u06cc\u062a VLingvo \u062e\u0648\u0627\u0646\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f. \u062f\u0631\u06cc\u0627\u0641\u062a \u0648 \u0646\u0635\u0628 \u0628\u0647 \u0645\u0631\u0648\u0631\u06af\u0631 \u0648 \u062a\u0623\u06cc\u06cc\u062f \u0627\u0646\u062f\u0631\u0648\u06cc\u062f \u0633\u067e\u0631\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f."
                        : ru
                        ? "\u041f\u0440\u044f\u043c\u0430\u044f \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0430: \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u0432\u0435\u0440\u0441\u0438\u0438 \u0437\u0430\u043f\u0443\u0441\u043a\u0430\u0435\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u044d\u0442\u043e\u0439 \u043a\u043d\u043e\u043f\u043a\u043e\u0439. \u0421\u043a\u0430\u0447\u0438\u0432\u0430\u043d\u0438\u0435 \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0435\u0442\u0441\u044f \u0432 \u0431\u0440\u0430\u0443\u0437\u0435\u0440\u0435; \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0443 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0430\u0435\u0442\u0435 \u0432\u044b."
                        : "Direct-install edition: this button checks VLingvo's version metadata. Your browser handles the download and Android asks you to approve installation.";
            case "downloading":
                return fa ? "\u06af\u0648\u06af\u0644\u200c\u067e\u0644\u06cc \u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0627\u0633\u062a\u061b \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc \u0628\u0647 \u06cc\u0627\u062f\u06af\u06cc\u0631\u06cc \u0627\u062f\u0627\u0645\u0647 \u0628\u062f\u0647\u06cc." : ru ? "Google Play \u0441\u043a\u0430\u0447\u0438\u0432\u0430\u0435\u0442 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435. \u041c\u043e\u0436\u043d\u043e \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0430\u0442\u044c \u0443\u0447\u0438\u0442\u044c\u0441\u044f." : "Google Play is downloading the update. You can keep learning.";
            case "latest":
                return fa ? "\u0646\u0633\u062e\u0647\u0654 \u062c\u062f\u06cc\u062f\u062a\u0631\u06cc \u062f\u0631 \u0627\u06cc\u0646 \u06a9\u0627\u0646\u0627\u0644 \u0627\u0646\u062a\u0634\u0627\u0631 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f." : ru ? "\u0412 \u044d\u0442\u043e\u043c \u043a\u0430\u043d\u0430\u043b\u0435 \u043d\u0435\u0442 \u0431\u043e\u043b\u0435\u0435 \u043d\u043e\u0432\u043e\u0439 \u0432\u0435\u0440\u0441\u0438\u0438." : "No newer version is available in this release channel.";
            case "playRequired":
                return fa
                        ? "\u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0646\u0648\u0639 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc\u060c \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627\u06cc\u062f \u0627\u0632 Google Play \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f\u0647 \u0628\u0627\u0634\u062f \u0648 \u0646\u0633\u062e\u0647\u0654 \u062c\u062f\u06cc\u062f \u0628\u0631\u0627\u06cc \u062d\u0633\u0627\u0628 \u0634\u0645\u0627 \u0642\u0627\u0628\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0628\u0627\u0634\u062f. \u0641\u0639\u0644\u0627\u064b \u0628\u0631\u0631\u0633\u06cc \u0627\u0632 \u06af\u0648\u06af\u0644\u200c\u067e\u0644\u06cc \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f."
                        : ru
                        ? "\u0414\u043b\u044f \u044d\u0442\u043e\u0433\u043e \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u043e \u0438\u0437 Google Play, \u0430 \u043d\u043e\u0432\u0430\u044f \u0432\u0435\u0440\u0441\u0438\u044f \u2014 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u0432\u0430\u0448\u0435\u043c\u0443 \u0430\u043a\u043a\u0430\u0443\u043d\u0442\u0443. \u0421\u0435\u0439\u0447\u0430\u0441 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u043d\u0430."
                        : "Play updates require an eligible Google Play install and an update available to your account. Google Play could not check this installation.";
            case "available":
                return fa ? "\u0646\u0633\u062e\u0647\u0654 \u062c\u062f\u06cc\u062f \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0627\u0633\u062a" : ru ? "\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u0430 \u043d\u043e\u0432\u0430\u044f \u0432\u0435\u0440\u0441\u0438\u044f" : "An update is available";
            case "playInstalled":
                return fa
                        ? "\u0627\u06cc\u0646 \u0646\u0635\u0628 \u0645\u062a\u0639\u0644\u0642 \u0628\u0647 Google Play \u0627\u0633\u062a. \u0646\u0633\u062e\u0647\u0654 \u0645\u0633\u062a\u0642\u06cc\u0645 \u0646\u0628\u0627\u06cc\u062f \u0622\u0646 \u0631\u0627 \u062c\u0627\u06cc\u06af\u0632\u06cc\u0646 \u06a9\u0646\u062f\u061b \u0627\u0632 \u06af\u0648\u06af\u0644\u200c\u067e\u0644\u06cc \u0628\u0647\u200c\u0631\u0648\u0632 \u06a9\u0646\u06cc\u062f."
                        : ru
                        ? "\u041f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e \u0438\u0437 Google Play. \u0418\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 Google Play, \u0430 \u043d\u0435 \u043f\u0440\u044f\u043c\u043e\u0439 APK."
                        : "This install belongs to Google Play. Use Google Play updates, not a direct APK.";
            case "play":
                return fa
                        ? "\u0646\u0633\u062e\u0647\u0654 Google Play \u0641\u0642\u0637 \u0628\u0627 \u0633\u0627\u0632\u0648\u06a9\u0627\u0631 \u062e\u0648\u062f \u06af\u0648\u06af\u0644\u200c\u067e\u0644\u06cc \u0628\u0647\u200c\u0631\u0648\u0632 \u0645\u06cc\u200c\u0634\u0648\u062f. \u062f\u0627\u0646\u0644\u0648\u062f \u0648 \u0646\u0635\u0628 \u0628\u0627 \u062a\u0623\u06cc\u06cc\u062f \u0634\u0645\u0627 \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc\u200c\u0634\u0648\u062f."
                        : ru
                        ? "\u0412\u0435\u0440\u0441\u0438\u044f Google Play \u043e\u0431\u043d\u043e\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u0447\u0435\u0440\u0435\u0437 Google Play \u0441 \u0432\u0430\u0448\u0438\u043c \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u0435\u043c."
                        : "The Google Play edition updates only through Google Play, with your consent.";
            case "check":
                return fa ? "\u0628\u0631\u0631\u0633\u06cc \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc" : ru ? "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f" : "Check for updates";
            case "close":
                return fa ? "\u0628\u0633\u062a\u0646" : ru ? "\u0417\u0430\u043a\u0440\u044b\u0442\u044c" : "Close";
            case "error":
                return fa ? "\u0628\u0631\u0631\u0633\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f. \u0627\u062a\u0635\u0627\u0644 \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646 \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u061b \u062f\u0631\u0633\u200c\u0647\u0627\u06cc \u0622\u0641\u0644\u0627\u06cc\u0646 \u0647\u0645\u0686\u0646\u0627\u0646 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u200c\u0627\u0646\u062f." : ru ? "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435. \u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435. \u041e\u0444\u043b\u0430\u0439\u043d-\u0443\u0440\u043e\u043a\u0438 \u043e\u0441\u0442\u0430\u044e\u0442\u0441\u044f \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b." : "Could not check for updates. Check your connection and retry; offline lessons remain available.";
            case "later":
                return fa ? "\u0628\u0639\u062f\u0627\u064b" : ru ? "\u041f\u043e\u0437\u0436\u0435" : "Later";
            case "directConsent":
                return fa
                        ? "\u0641\u0627\u06cc\u0644 \u0627\u0632 \u062f\u0627\u0645\u0646\u0647\u0654 \u0631\u0633\u0645\u06cc VLingvo \u062f\u0631 \u0645\u0631\u0648\u0631\u06af\u0631 \u0628\u0627\u0632 \u0645\u06cc\u200c\u0634\u0648\u062f. \u0646\u0635\u0628 \u062e\u0648\u062f\u06a9\u0627\u0631 \u0646\u06cc\u0633\u062a. \u0646\u0633\u062e\u0647\u0654 \u0642\u0628\u0644\u06cc \u0631\u0627 \u062d\u0630\u0641 \u0646\u06a9\u0646 \u062a\u0627 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u062d\u0644\u06cc \u062d\u0641\u0638 \u0634\u0648\u062f."
                        : ru
                        ? "\u0411\u0440\u0430\u0443\u0437\u0435\u0440 \u043e\u0442\u043a\u0440\u043e\u0435\u0442 \u0444\u0430\u0439\u043b \u0441 \u043e\u0444\u0438\u0446\u0438\u0430\u043b\u044c\u043d\u043e\u0433\u043e \u0434\u043e\u043c\u0435\u043d\u0430 VLingvo. \u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0430 \u043d\u0435 \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0430\u044f. \u041d\u0435 \u0443\u0434\u0430\u043b\u044f\u0439\u0442\u0435 \u0441\u0442\u0430\u0440\u0443\u044e \u0432\u0435\u0440\u0441\u0438\u044e, \u0447\u0442\u043e\u0431\u044b \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0434\u0430\u043d\u043d\u044b\u0435."
                        : "Your browser will open the file on VLingvo's official domain. Installation is not automatic. Do not uninstall the old version if you want to preserve local data.";
            case "ready":
                return fa ? "\u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0627\u0645\u0644 \u0634\u062f. \u0628\u0627 \u062a\u0623\u06cc\u06cc\u062f \u0634\u0645\u0627\u060c \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0631\u0627\u06cc \u0646\u0635\u0628 \u0646\u0633\u062e\u0647\u0654 \u062c\u062f\u06cc\u062f \u0631\u0627\u0647\u200c\u0627\u0646\u062f\u0627\u0632\u06cc \u0645\u062c\u062f\u062f \u0645\u06cc\u200c\u0634\u0648\u062f." : ru ? "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430. \u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u0435 \u043f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u043a \u0434\u043b\u044f \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0438 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f." : "The update is downloaded. Restart the app when you are ready to install it.";
            case "title":
                return fa ? "\u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u0631\u0646\u0627\u0645\u0647" : ru ? "\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f" : "App updates";
            case "cancelled":
                return fa ? "\u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0644\u063a\u0648 \u0634\u062f\u061b \u0628\u0639\u062f\u0627\u064b \u0627\u0632 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646." : ru ? "\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u043e\u0442\u043c\u0435\u043d\u0435\u043d\u043e. \u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0443 \u043f\u043e\u0437\u0436\u0435 \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445." : "Update cancelled. You can check again later in Settings.";
            case "restart":
                return fa ? "\u0646\u0635\u0628 \u0648 \u0631\u0627\u0647\u200c\u0627\u0646\u062f\u0627\u0632\u06cc \u0645\u062c\u062f\u062f" : ru ? "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0438 \u043f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u044c" : "Install and restart";
            case "download":
                return fa ? "\u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0633\u062e\u0647\u0654 \u062c\u062f\u06cc\u062f" : ru ? "\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435" : "Get update";
            case "checking":
                return fa ? "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc \u0646\u0633\u062e\u0647\u2026" : ru ? "\u041f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u043c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f\u2026" : "Checking for updates\u2026";
            // Example: getUpdateMessage("ru", "unknownKey") returns "unknownKey" whatever the language.
            default:
                return key;
        }
    }

    /**
     * Same rule as getUpdateMessage, fa then ru then English, but the caller supplies all three texts
     * and the language is read from settings.language. A null language yields the English
     * argument, while a null settings object throws.
     */
    public static String pickLocalized(CourseCatalog settings, String english, String persian, String russian) {
        if ("fa".equals(settings.language)) return persian;
        if ("ru".equals(settings.language)) return russian;
        return english;
    }

    /**
     * Does its file work on the calling thread; executor is only passed on to AssetFileLoader.
     * Steps, in order: look up package info; skip when the stamp matches and alwaysInstall is
     * false; require a target version; confirm the target file is writable; read and validate
     * baseline.prof; merge metadata on the SDKs that use it; transcode into a byte buffer; write
     * it under a lock; stamp the update time. The ordinary exits all call ProfileCheck.record.
     */
    public static void installBaselineProfile(Context context, Executor executor, AssetLoadListener listener, boolean alwaysInstall) {
        // Package name, application info and assets come from the application context. The APK
        // name is the last path segment of sourceDir: for a sourceDir ending in /base.apk it is
        // base.apk.
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        ApplicationInfo appInfo = appContext.getApplicationInfo();
        AssetManager assets = appContext.getAssets();
        String apkName = new File(appInfo.sourceDir).getName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 asks for no extra data; only lastUpdateTime is used, once for the stamp
            // comparison and once for the stamp written at the end.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Without package info there is no update time to compare or stamp, so the attempt
            // ends with the I/O error code.
            listener.report(RESULT_IO_ERROR, e);
            ProfileCheck.record(context, false);
            return;
        }
        // The stamp lives in the app's private files directory. The same directory is read here
        // and passed to writeProfileTimestamp at the end.
        File filesDir = context.getFilesDir();
        // With alwaysInstall true the stamp file is ignored and the profile is written again on
        // every call.
        if (!alwaysInstall) {
            File stampFile = new File(filesDir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
            boolean upToDate = false;
            if (stampFile.exists()) {
                try (DataInputStream stream = new DataInputStream(new FileInputStream(stampFile))) {
                    // Equality alone decides, so any different stored time, older or newer,
                    // triggers a reinstall. A truncated stamp makes readLong throw EOFException,
                    // an IOException, which also counts as out of date.
                    upToDate = stream.readLong() == packageInfo.lastUpdateTime;
                } catch (IOException e) {
                    upToDate = false;
                }
                // RESULT_ALREADY_INSTALLED goes straight to the listener, before the log line and
                // the return below.
                if (upToDate) listener.report(RESULT_ALREADY_INSTALLED, null);
            }
            if (upToDate) {
                Log.d("ProfileInstaller", "Skipping profile installation for " + context.getPackageName());
                ProfileCheck.record(context, false);
                return;
            }
        }
        Log.d("ProfileInstaller", "Installing profile for " + context.getPackageName());
        byte[] magic = ProfileFormat.PROFILE_MAGIC;
        // The directory path is fixed to user 0, so the profile always goes under that user's
        // profile directory, inside a folder named after the package.
        File profileFile = new File(new File("/data/misc/profiles/cur/0", packageName), "primary.prof");
        AssetFileLoader writer = new AssetFileLoader(assets, executor, listener, apkName, profileFile);
        // The writer's key is the version written after the magic when transcoding. A null key
        // ends the attempt here, with the running SDK number sent as the extra value.
        byte[] desiredVersion = writer.key;
        if (desiredVersion == null) {
            writer.enqueue(RESULT_UNSUPPORTED_SDK, Build.VERSION.SDK_INT);
            ProfileCheck.record(context, false);
            return;
        }
        boolean writable;
        // An existing file must be writable by this process, and a missing one is created now; a
        // refused or failed create counts as not writable. Both checks run before any asset is
        // read, so an unwritable target costs no parsing.
        if (profileFile.exists()) {
            writable = profileFile.canWrite();
        } else {
            try {
                writable = profileFile.createNewFile();
            } catch (IOException e) {
                writable = false;
            }
        }
        if (!writable) {
            writer.enqueue(RESULT_NOT_WRITABLE, null);
            ProfileCheck.record(context, false);
            return;
        }
        // Both later Preconditions.failState checks test this flag, which is set only after the writability
        // check has passed.
        writer.loaded = true;

        // Read the baseline profile from the APK assets
        FileInputStream profileStream;
        try {
            // FileNotFoundException is caught before its parent IOException so that a missing
            // asset maps to RESULT_MISSING_PROFILE and not the generic I/O code. Either way
            // profileStream stays null and parsing is skipped.
            profileStream = writer.openAssetStream(assets, "dexopt/baseline.prof");
        } catch (FileNotFoundException e) {
            listener.report(RESULT_MISSING_PROFILE, e);
            profileStream = null;
        } catch (IOException e) {
            listener.report(RESULT_IO_ERROR, e);
            profileStream = null;
        }
        if (profileStream != null) {
            AssetEntry[] entries;
            try {
                // The stream is read as 4 magic bytes, then 4 version bytes, then the body, which
                // readProfile parses using that version and the writer's asset name. A mismatched
                // magic becomes IllegalStateException and is reported as a parse error, not an I/O
                // error.
                if (!Arrays.equals(magic, ProfileFormat.readBytes(profileStream, 4))) {
                    throw new IllegalStateException("Invalid magic");
                }
                entries = ProfileFormat.readProfile(profileStream, ProfileFormat.readBytes(profileStream, 4), writer.assetName);
            } catch (IOException e) {
                listener.report(RESULT_IO_ERROR, e);
                entries = null;
            } catch (IllegalStateException e) {
                listener.report(RESULT_PARSE_ERROR, e);
                entries = null;
            } finally {
                // The stream is closed on every outcome, including a parse failure. A failing
                // close reports an extra I/O code but does not discard entries already read.
                try {
                    profileStream.close();
                } catch (IOException e) {
                    listener.report(RESULT_IO_ERROR, e);
                }
            }
            // On any failure entries is null here, which skips both the metadata merge and
            // transcoding below.
            writer.entries = entries;
        }

        // Merge the profile metadata where the platform needs it
        AssetEntry[] profile = writer.entries;
        if (profile != null) {
            int sdk = Build.VERSION.SDK_INT;
            // Metadata is merged only on SDK 24, 25 and 31 or later; other SDKs use the baseline
            // entries as read. Example: on SDK 28 the condition is false and this block does
            // nothing.
            if (sdk >= 31 || sdk == 24 || sdk == 25) {
                AssetFileLoader metadataWriter;
                // try-with-resources accepts a null resource and skips closing it, so a null
                // stream just skips the merge.
                try (FileInputStream metadataStream = writer.openAssetStream(assets, "dexopt/baseline.profm")) {
                    if (metadataStream != null) {
                        // The metadata asset has its own magic, ProfileFormat.METADATA_MAGIC,
                        // followed by a four-byte metadata version of its own.
                        if (!Arrays.equals(ProfileFormat.METADATA_MAGIC, ProfileFormat.readBytes(metadataStream, 4))) {
                            throw new IllegalStateException("Invalid magic");
                        }
                        // readMetadata gets the metadata version, the target version and the
                        // entries parsed from baseline.prof, and its result replaces
                        // writer.entries only when it returns normally.
                        writer.entries = ProfileFormat.readMetadata(metadataStream,
                                ProfileFormat.readBytes(metadataStream, 4), desiredVersion, profile);
                        metadataWriter = writer;
                    } else {
                        metadataWriter = null;
                    }
                } catch (FileNotFoundException e) {
                    // A missing or unreadable baseline.profm is reported, but writer.entries still
                    // holds the unmerged profile, so installation goes on with it.
                    listener.report(RESULT_MISSING_METADATA, e);
                    metadataWriter = null;
                } catch (IOException e) {
                    listener.report(RESULT_IO_ERROR, e);
                    metadataWriter = null;
                } catch (IllegalStateException e) {
                    // Only a malformed metadata file clears the entries, which ends the install
                    // before transcoding.
                    writer.entries = null;
                    listener.report(RESULT_PARSE_ERROR, e);
                    metadataWriter = null;
                }
                if (metadataWriter != null) {
                    writer = metadataWriter;
                }
            }
        }

        // Transcode the profile into the device's format
        AssetLoadListener writerListener = writer.listener;
        AssetEntry[] entries = writer.entries;
        byte[] version = writer.key;
        // Transcoding needs both parsed entries and a target version; if either is null this step
        // is skipped.
        if (entries != null && version != null) {
            // These checks test the flag set after writability was confirmed. When they fire, the
            // method returns without calling ProfileCheck.record.
            if (!writer.loaded) {
                Preconditions.failState("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            }
            // The output has the same layout as the input: magic, then the target version, then
            // the body that writeProfile encodes for that version. The bytes go into buffer only
            // when writeProfile returns true, so a partly encoded stream is never stored.
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                out.write(magic);
                out.write(version);
                if (!ProfileFormat.writeProfile(out, version, entries)) {
                    writerListener.report(RESULT_TRANSCODE_FAILED, null);
                    writer.entries = null;
                } else {
                    writer.buffer = out.toByteArray();
                }
            } catch (IOException e) {
                writerListener.report(RESULT_IO_ERROR, e);
            } catch (IllegalStateException e) {
                writerListener.report(RESULT_PARSE_ERROR, e);
            }
            // Entries are dropped once transcoding ends on any path; only the byte buffer carries
            // forward to the write step.
            writer.entries = null;
        }

        // Write the transcoded profile under a file lock
        byte[] transcoded = writer.buffer;
        // A null buffer means an earlier step did not produce output; installed stays false and no
        // stamp is written.
        boolean installed;
        if (transcoded == null) {
            installed = false;
        } else {
            if (!writer.loaded) {
                Preconditions.failState("This device doesn't support aot. Did you call deviceSupportsAotProfile()?");
                return;
            }
            try {
                // Resources close in reverse order of declaration: the lock is released first,
                // then the channel, the output stream and the input.
                try (InputStream in = new ByteArrayInputStream(transcoded);
                     FileOutputStream out = new FileOutputStream(writer.file);
                     FileChannel channel = out.getChannel();
                     FileLock lock = channel.tryLock()) {
                    // tryLock does not wait. It returns null when another process holds a lock on
                    // the file, and that is turned into an IOException, so the attempt ends with
                    // RESULT_IO_ERROR instead of writing alongside the other holder.
                    if (lock == null || !lock.isValid()) {
                        throw new IOException("Unable to acquire a lock on the underlying file channel.");
                    }
                    // Copies in 512-byte chunks until read returns no data. A ByteArrayInputStream
                    // returns -1 only at its end, so the whole buffer is copied. Example: a
                    // 1300-byte profile is written as 512, 512 and 276 bytes.
                    byte[] chunk = new byte[512];
                    while (true) {
                        int read = in.read(chunk);
                        if (read <= 0) {
                            break;
                        }
                        out.write(chunk, 0, read);
                    }
                    // Success is reported while the lock is still held, before try-with-resources
                    // closes the file.
                    writer.enqueue(RESULT_INSTALLED, null);
                }
                installed = true;
            } catch (FileNotFoundException e) {
                // A FileNotFoundException from opening the output maps to RESULT_MISSING_PROFILE,
                // the same code used for a missing asset.
                writer.enqueue(RESULT_MISSING_PROFILE, e);
                installed = false;
            } catch (IOException e) {
                writer.enqueue(RESULT_IO_ERROR, e);
                installed = false;
            } finally {
                // Buffer and entries are cleared on every outcome, so the writer keeps no profile
                // data after this call.
                writer.buffer = null;
                writer.entries = null;
            }
        }
        // The stamp is written only after a successful write, so a failed attempt is retried on
        // the next non-forced call.
        if (installed) {
            writeProfileTimestamp(packageInfo, filesDir);
        }
        // true is passed only when this call both wrote the profile and was forced; skipped,
        // failed and unforced installs all pass false.
        ProfileCheck.record(context, installed && alwaysInstall);
    }

    /** Sets the listeners to the tombstone if they still are the expected ones. */
    public boolean replaceListenersWithTombstone(FutureBase future, ListenerNode expected) {
        // Holding the future's monitor makes the check and the store a single step for every
        // thread that also locks the future. The != test is identity, so only the very node the
        // caller read earlier counts as expected, not an equal copy. A false result means the
        // caller's snapshot of the listeners is stale.
        ListenerNode tombstone = ListenerNode.TOMBSTONE;
        synchronized (future) {
            if (future.listeners != expected) {
                return false;
            }
            future.listeners = tombstone;
        }
        return true;
    }

    /**
     * Compare-and-set built on the future's monitor: value is replaced only while it is still the
     * identical object passed as expected, and false means another thread changed it first.
     * Identity matters: two separately boxed Integer 1000 values fail the test even though equals
     * would call them equal.
     */
    public boolean casValue(FutureBase future, Object expected, Object newValue) {
        synchronized (future) {
            if (future.value != expected) {
                return false;
            }
            future.value = newValue;
        }
        return true;
    }

    /**
     * Same locked compare-and-set as casValue, applied to the waiters field. Passing null as
     * expected succeeds only while waiters is null.
     */
    public boolean casWaiters(FutureBase future, WaiterNode expected, WaiterNode newValue) {
        synchronized (future) {
            if (future.waiters != expected) {
                return false;
            }
            future.waiters = newValue;
        }
        return true;
    }

    /**
     * Written without any lock. Other threads are guaranteed to see the value only after a later
     * synchronized call on the same future, such as casWaiters, publishes the node.
     */
    public void putNext(WaiterNode waiter, WaiterNode next) {
        waiter.next = next;
    }

    /**
     * Same unlocked write as putNext, here storing the thread on the waiter node.
     */
    public void putThread(WaiterNode waiter, Thread thread) {
        waiter.thread = thread;
    }
}
