/*
 * Keeps one UUID string under the key fluctuuid in a private SharedPreferences file named after
 * the package plus ".fluct". ensureUuid fills it when empty, first with a non-empty value found in
 * the same-named file of another installed package, otherwise with a random UUID; getUuid then
 * reads it back. Only the Context constructor sets preferences, so getUuid and ensureUuid need an
 * instance built that way. The logging wrappers and the zero-returning static methods touch no
 * state.
 */
package jp.co.dorlero.android.fluct.jar.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * <p>UUIDの保持管理をする
 *
 *
 * <p>
 * The UuidPreferences is a class that preserves the UUID
 * in SharedPreferences.
 *
 */
public class UuidPreferences {
    
    private static final String TAG = "FluctPreferences";
    
    private SharedPreferences preferences;

    public UuidPreferences() {
    }

    /**
     * <p>コンストラクタ
     * @param context アプリケーションのコンテキスト
     */
    public UuidPreferences(Context context) {
        // The file name is derived from the package name, and findExternalUuid builds other
        // packages' file names the same way.
        preferences = context.getSharedPreferences(context.getPackageName() + ".fluct", Context.MODE_PRIVATE);
    }

    public static int verbose(String tag, String message) {
        return Log.v(tag, message);
    }

    private static int verbose(String tag, String message, Throwable e) {
        return Log.v(tag, message, e);
    }

    /**
     * <p>UUIDを保存する
     * @param uuid 設定するUUID
     */
    private void saveUuid(String uuid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("fluctuuid", uuid);
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }

    // Always returns 0.
    public static int debug() {
        return 0;
    }

    /**
     * <p>他のアプリの設定からUUIDを取得する
     * @param context アプリケーションのコンテキスト
     * @return 抽出したUUID
     */
    private static String findExternalUuid(Context context) {
        // Holds the last value read. The loop stops at the first non-empty value, so the result
        // depends on the order in which getInstalledApplications lists packages.
        String externalUuid = null;
        List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(0);
        for (Iterator<ApplicationInfo> it = appList.iterator(); it.hasNext();) {
            final ApplicationInfo app = it.next();

            try {
                final Context otherContext = context.createPackageContext(app.packageName, 0);
                final SharedPreferences lookup =
                        otherContext.getSharedPreferences(app.packageName + ".fluct", Context.MODE_PRIVATE);
                // A package without that key yields the empty default, so the search continues.
                externalUuid = lookup.getString("fluctuuid", "");
                if (!externalUuid.equals("")) {
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Packages whose context cannot be created are skipped.
                continue;
            }
        }

        return externalUuid;
    }

    // Always returns 0.
    public static int info() {
        return 0;
    }

    // Always returns 0.
    public static int warn() {
        return 0;
    }

    // Always returns 0.
    private static int error() {
        return 0;
    }

    // Always returns 0.
    private static int debugWithThrowable() {
        return 0;
    }

    // Always returns 0.
    private static int infoWithThrowable() {
        return 0;
    }

    // Always returns 0.
    private static int warnWithThrowable() {
        return 0;
    }

    // Always returns 0.
    private static int errorWithThrowable() {
        return 0;
    }

    // Always returns 0.
    private static int wtf() {
        return 0;
    }

    // Always returns 0.
    private static int wtfWithThrowable() {
        return 0;
    }

    /**
     * <p>UUIDの値を取得する
     * @return UUID
     */
    public final String getUuid() {
        // An empty string means no UUID has been stored yet.
        return this.preferences.getString("fluctuuid", "");
    }

    /**
     * <p>UUIDが未設定なら、他のアプリから取得したUUIDまたは新しいUUIDを保存する
     * @param context アプリケーションのコンテキスト
     */
    public final void ensureUuid(Context context) {
        // Only an empty stored value triggers the search; e.g. on a first run where no other
        // package holds a UUID, a new random UUID is saved and later runs keep it.
        if (getUuid().equals("")) {
            String uuid = findExternalUuid(context);
            if (uuid.equals("")) {
                uuid = UUID.randomUUID().toString();
            }
            this.saveUuid(uuid);
        }
    }

    // Always returns 0.
    private static int returnZero() {
    	return 0;
    }
}
