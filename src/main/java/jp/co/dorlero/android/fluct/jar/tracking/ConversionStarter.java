/*
 * Starts one ConversionThread per process on the first start2 call. Later calls do nothing while
 * the static field holds that thread, even after the thread has finished.
 */
package jp.co.dorlero.android.fluct.jar.tracking;

import android.content.Context;

/**
 * <p>計測処理を開始させる
 *
 */
public final class ConversionStarter {
    
    private static final String TAG = "FluctConversion";
    
    static ConversionThread conversionThread = null;
    
    /**
     * <p>計測処理を開始する
     * @param context アプリケーションのコンテキスト
     */
    public static void start2(final Context context) {
        if (null == conversionThread) {
            conversionThread = new ConversionThread(context);
            conversionThread.start();
        }
    }

}
