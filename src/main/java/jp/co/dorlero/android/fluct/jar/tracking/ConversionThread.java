/*
 * Reports a conversion from a background thread. It first makes sure a UUID is stored, then reads
 * FLUCT_MEDIA_ID from the app's manifest meta-data. It fills the query template's placeholders
 * with that id, the default locale's language and country, and the device API level. The finished
 * query, with the UUID appended, goes to ConversionServer.receive.
 */
package jp.co.dorlero.android.fluct.jar.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import jp.co.dorlero.android.fluct.jar.config.FluctConstants;
import jp.co.dorlero.android.fluct.server.ConversionServer;

/**
 * <p>UUIDを用意して、コンバージョンを広告サーバに送る
 *
 */
public class ConversionThread extends Thread {
    private static final String TAG = "FluctConversion";

    private final Context context;

    public ConversionThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        UuidPreferences preferences = new UuidPreferences(context);
        // ensureUuid comes first so that getUuid at the end returns an id already made and stored.
        preferences.ensureUuid(context);
        String mediaId = "";
        try {
            mediaId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("FLUCT_MEDIA_ID");
        } catch (PackageManager.NameNotFoundException e) {
            UuidPreferences.verbose(TAG, e.toString());
        }
        Locale locale = Locale.getDefault();
        // For example, with media id placeholder on an en-US device at API 35, this gives
        // ?S=placeholder&V=2.0.3&lang=en&area=US&O=35, as the launcher test expects.
        String query = FluctConstants.QUERY_TEMPLATE.replace("%%FLUCT_MEDIA_ID%%", mediaId)
                .replace("%%lang%%", locale.getLanguage())
                .replace("%%area%%", locale.getCountry())
                .replace("%%sdk_version%%", String.valueOf(Build.VERSION.SDK_INT));
        ConversionServer.receive(query + "&uuid=" + preferences.getUuid());
    }
}
