/*
 * Immutable holder pairing a saved age and gender, built by UserInfoStore.load from preferences.
 */
package jp.co.dorlero.android.fluct.jar.config;

/**
 * <p>保存されたユーザ属性
 *
 */
public class UserInfoData {
    public final int age;
    public final int gender;

    public UserInfoData(int age, int gender) {
        this.age = age;
        this.gender = gender;
    }
}
