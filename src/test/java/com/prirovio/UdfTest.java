/*
 * Checks the string-producing Hive UDFs against one fixed instant, MS, so each expected value is
 * either its UTC rendering or a key derived from a path or request line. The time tests depend on
 * the UTC default zone noted on the class, and the URI tests check which inputs map to a named key
 * and which collapse to "misc".
 */
package com.prirovio;

import static org.junit.Assert.assertEquals;

import org.apache.hadoop.io.Text;
import org.junit.Test;

/** Runs with user.timezone=UTC (see pom.xml). */
public class UdfTest {
    private static final long MS = 1456840030000L; // 2016-03-01T13:47:10Z

    @Test
    public void simpleUdfFormatsEachInputForm() {
        SimpleUdf udf = new SimpleUdf();
        assertEquals("2016-03-01 13:47:10", udf.evaluate(new Text("2016-03-01T13:47:10Z")).toString());
        assertEquals("2016-03-01 13:47:10", udf.evaluate(MS).toString());
        // The second argument is a divisor: MS times 1000000 is about 1.46e18, still under
        // Long.MAX_VALUE, and dividing back by 1000000 gives MS.
        assertEquals("2016-03-01 13:47:10", udf.evaluate(MS * 1000000, 1000000L).toString());
    }

    @Test
    public void simpleUdfUnitNames() {
        SimpleUdf udf = new SimpleUdf();
        assertEquals("2016-03-01 13:47:10", udf.evaluate(MS / 1000, new Text("s")).toString());
        assertEquals("2016-03-01 13:47:10", udf.evaluate(MS, new Text("ms")).toString());
        assertEquals("2016-03-01 13:47:10", udf.evaluate(MS * 1000, new Text("us")).toString());
        assertEquals("2016-03-01 13:47:10", udf.evaluate(MS * 1000000, new Text("ns")).toString());
        // The test expects "days" to read the value as milliseconds, the same as "ms".
        assertEquals("2016-03-01 13:47:10", udf.evaluate(MS, new Text("days")).toString());
    }

    @Test
    public void timeUdfsGiveTheHourKey() {
        Text t = new Text("2016-03-01T13:47:10Z");
        // Both time UDFs cut the instant to a date-and-hour key, dropping minutes and seconds.
        assertEquals("2016-03-01-13", new FusionTimeUdf().evaluate(t).toString());
        assertEquals("2016-03-01-13", new VdnHlsTimeUdf().evaluate(t).toString());
    }

    @Test
    public void fusionUriKeys() {
        FusionUriUdf udf = new FusionUriUdf();
        assertEquals("/h/fragments/s", udf.evaluate(new Text("/h/recordings/s/1.ts")).toString());
        assertEquals("/h/movie.mp4", udf.evaluate(new Text("/h/movie.mp4")).toString());
        // A query string sends even an .mp4 path to "misc".
        assertEquals("misc", udf.evaluate(new Text("/h/movie.mp4?avinfo")).toString());
        assertEquals("misc", udf.evaluate(new Text("/favicon.ico")).toString());
    }

    @Test
    public void vdnHlsUriKeys() {
        VdnHlsUriUdf udf = new VdnHlsUriUdf();
        // The port after the host and the .m3u8 extension are both stripped.
        assertEquals("hub/room", udf.evaluate(new Text("GET /hub:8080/room.m3u8 HTTP/1.1")).toString());
        assertEquals("live/room7", udf.evaluate(new Text("GET /live/room7/seg12.ts HTTP/1.1")).toString());
        assertEquals("misc", udf.evaluate(new Text("GET")).toString());
    }
}
