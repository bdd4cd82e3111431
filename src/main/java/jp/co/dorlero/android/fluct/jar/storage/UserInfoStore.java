/*
 * Keeps age and gender in a private preferences file named fluct_userinfo. save writes both keys
 * in one commit, and load rebuilds them as a UserInfoData. Only the age key decides whether
 * anything counts as saved.
 */
package jp.co.dorlero.android.fluct.jar.storage;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.dorlero.android.fluct.jar.config.UserInfoData;

/**
 * <p>ユーザ属性をSharedPreferencesに保存・読込する
 *
 */
public final class UserInfoStore {
    private static final String NAME = "fluct_userinfo";
    private static final String KEY_AGE = "age";
    private static final String KEY_GENDER = "gender";

    /**
     * @return 保存されたユーザ属性、未保存ならnull
     */
    public static UserInfoData load(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A file holding only gender still reads as unsaved, and a gender missing beside a saved
        // age comes back as -1.
        if (!prefs.contains(KEY_AGE)) {
            return null;
        }
        return new UserInfoData(prefs.getInt(KEY_AGE, -1), prefs.getInt(KEY_GENDER, -1));
    }

    public static void save(Context ctx, int age, int gender) {
        ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_AGE, age).putInt(KEY_GENDER, gender).commit();
    }
}
