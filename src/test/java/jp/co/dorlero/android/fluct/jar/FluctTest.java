/*
 * Robolectric tests of the stored user attributes and the UUID. Attributes survive a save and a
 * load through the store. A UUID is made once and then kept. A UUID already saved by another
 * installed package under its own preferences name is adopted instead of making a new one.
 */
package jp.co.dorlero.android.fluct.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.util.UUID;

import jp.co.dorlero.android.fluct.jar.storage.UserInfoStore;
import jp.co.dorlero.android.fluct.jar.tracking.UuidPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FluctTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void userInfoIsSavedAndLoadedBack() {
        // Nothing is stored yet, so load returns null. A gender of 5 then reads back as an empty
        // string.
        assertNull(UserInfoStore.load(ctx));
        FluctUserInfo info = FluctUserInfo.getInstance();
        info.setAge(30);
        info.setGender(5);
        assertEquals("", FluctUserInfo.getGenderWithString());
        info.setGender(1);
        info.save(ctx);

        // The singleton's values are cleared before load, so the 30 and 1 checked afterwards must
        // come from preferences, not from memory.
        info.setAge(-1);
        info.setGender(-1);
        assertEquals("", FluctUserInfo.getAgeWithString());
        FluctUserInfo.getInstance().load(ctx);
        assertEquals("30", FluctUserInfo.getAgeWithString());
        assertEquals("1", FluctUserInfo.getGenderWithString());
    }

    @Test
    public void uuidIsMadeOnceAndKept() {
        // As on current platforms, where preferences that other apps can read are refused.
        ctx.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        UuidPreferences prefs = new UuidPreferences(ctx);
        prefs.ensureUuid(ctx);
        String uuid = prefs.getUuid();
        // Round-tripping through UUID.fromString checks that the id is in canonical UUID form.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        // Neither a second ensureUuid nor a fresh UuidPreferences changes the id, so it is
        // persisted rather than held only in the object.
        prefs.ensureUuid(ctx);
        assertEquals(uuid, new UuidPreferences(ctx).getUuid());
    }

    @Test
    public void uuidOfAnotherFluctAppIsTakenFirst() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Gives the fake package its own data directory, where its package context can keep a
        // preferences file apart from this app's.
        other.applicationInfo.dataDir = new File(ctx.getDataDir(), "other").getPath();
        shadowOf(ctx.getPackageManager()).installPackage(other);
        // The other app's file is named after its package with the .fluct suffix and holds the id
        // under fluctuuid.
        ctx.createPackageContext(other.packageName, 0)
                .getSharedPreferences(other.packageName + ".fluct", Context.MODE_PRIVATE)
                .edit().putString("fluctuuid", "uuid-of-other-app").commit();

        UuidPreferences prefs = new UuidPreferences(ctx);
        prefs.ensureUuid(ctx);
        assertEquals("uuid-of-other-app", prefs.getUuid());
    }
}
