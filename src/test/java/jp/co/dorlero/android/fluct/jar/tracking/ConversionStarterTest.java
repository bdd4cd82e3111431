/*
 * Builds the launcher and checks that it starts one conversion thread, that calling start2 again
 * keeps that same thread, and that the thread sends exactly one query ending in the stored
 * 36-character UUID.
 */
package jp.co.dorlero.android.fluct.jar.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import jp.co.dorlero.android.fluct.server.ConversionServer;
import jp.mk.puzzle.andnunku2.AndnunkuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversionStarterTest {
    @Test
    public void theLauncherStartsOneThreadThatReportsTheConversionWithTheUuid() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Clearing the static thread keeps the test independent of launchers built earlier in the
        // same process. The count taken before lets this report be told apart from older ones.
        ConversionStarter.conversionThread = null;
        int before = ConversionServer.received.size();
        Robolectric.buildActivity(AndnunkuActivity.class).setup();
        // join waits up to 10 s so that the report has been sent before the received list is
        // counted.
        Thread thread = ConversionStarter.conversionThread;
        ConversionStarter.start2(ctx);
        assertSame(thread, ConversionStarter.conversionThread);
        thread.join(10000);

        String uuid = new UuidPreferences(ctx).getUuid();
        assertEquals(36, uuid.length());
        assertEquals(before + 1, ConversionServer.received.size());
        assertEquals("?S=placeholder&V=2.0.3&lang=en&area=US&O=35&uuid=" + uuid,
                ConversionServer.received.get(before));
    }
}
