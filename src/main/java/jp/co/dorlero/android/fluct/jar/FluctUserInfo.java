/*
 * Holds one process-wide pair of user age and gender, where values set by the caller take
 * precedence over values loaded through UserInfoStore. getInstance must be called before load or
 * save, and until an instance exists the static string getters return an empty string. Both fields
 * start at -1 (unset); an age counts when non-negative, a gender only when it is 0 or 1. save
 * writes the chosen pair, using -1 for a field with no usable value.
 */
package jp.co.dorlero.android.fluct.jar;

import android.content.Context;

import jp.co.dorlero.android.fluct.jar.storage.UserInfoStore;
import jp.co.dorlero.android.fluct.jar.config.UserInfoData;

/**
 * <p>
 * ユーザ属性の設定・取得・保存
 *
 */
public class FluctUserInfo {
    private static FluctUserInfo instance;

    private int age = -1;
    private int gender = -1;
    private int loadedAge = -1;
    private int loadedGender = -1;

    private static final int UNSET = -1;
    private static final int GENDER_LIMIT = 2;
    private static final String TAG = "FluctUserInfo";

    private FluctUserInfo() {
    }

    public static String getAgeWithString() {
        String value = "";

        if (instance != null) {
            // A set age, even 0, wins over a loaded one; e.g. age -1 and loadedAge 30 give "30".
            if (0 <= instance.age) {
                value = String.valueOf(instance.age);
            } else if (0 <= instance.loadedAge) {
                value = String.valueOf(instance.loadedAge);
            }
        }

        return value;
    }

    public static String getGenderWithString() {
        String value = "";

        if (instance != null) {
            // Only 0 and 1 pass the GENDER_LIMIT check, so a set gender of 2 falls through to the
            // loaded value.
            if ((0 <= instance.gender) && (instance.gender < GENDER_LIMIT)) {
                value = String.valueOf(instance.gender);
            } else if ((0 <= instance.loadedGender) && (instance.loadedGender < GENDER_LIMIT)) {
                value = String.valueOf(instance.loadedGender);
            }
        }

        return value;
    }

    public static FluctUserInfo getInstance() {
        if (null == instance) {
            instance = new FluctUserInfo();
        }
        return instance;
    }

    public void load(Context ctx) {
        UserInfoData data = UserInfoStore.load(ctx);
        if (null != data) {
            // The constructor is private, so this is always the static instance. A null result
            // keeps the earlier loaded values.
            instance.loadedAge = data.age;
            instance.loadedGender = data.gender;
        }
    }

    public void save(Context ctx) {
        // Same precedence as the string getters; e.g. age unset, loadedAge 25, gender 3,
        // loadedGender -1 saves (25, -1).
        int saveAge = UNSET;
        int saveGender = UNSET;

        if (0 <= age) {
            saveAge = age;
        } else if (0 <= loadedAge) {
            saveAge = loadedAge;
        }
        if ((0 <= gender) && (gender < GENDER_LIMIT)) {
            saveGender = gender;
        } else if ((0 <= loadedGender) && (loadedGender < GENDER_LIMIT)) {
            saveGender = loadedGender;
        }

        UserInfoStore.save(ctx, saveAge, saveGender);
    }

    /**
     * <p>
     * ユーザの年齢を設定する
     *
     * @param age
     *            年齢
     */
    public void setAge(int age) {
        // No range check here; an out-of-range value is passed over only when read or saved.
        this.age = age;
    }

    /**
     * <p>
     * ユーザの性別を設定する
     *
     * @param gender
     *            性別
     */
    public void setGender(int gender) {
        this.gender = gender;
    }
}
