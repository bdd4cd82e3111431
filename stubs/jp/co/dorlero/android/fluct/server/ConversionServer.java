/*
 * Stand-in for the fluct ad server, which is not rebuilt here. It takes the conversion
 * reports that ConversionThread sends, with no network, and keeps them in order.
 */
package jp.co.dorlero.android.fluct.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConversionServer {
    /** Every report received, oldest first. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void receive(String report) {
        received.add(report);
    }
}
