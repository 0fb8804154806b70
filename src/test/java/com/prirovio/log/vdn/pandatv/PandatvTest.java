/*
 * Checks the pandatv UDFs and the UDTFDivideFlux table function. The divide helper builds a fresh
 * UDTF, initializes it with one Java string inspector per argument, records each forwarded row as
 * its Arrays.toString text and then calls process once, so each test compares the whole list of
 * emitted rows.
 */
package com.prirovio.log.vdn.pandatv;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.io.Text;
import org.junit.Test;

public class PandatvTest {
    @Test
    public void roomExtractor() {
        UDFRoomExtractor udf = new UDFRoomExtractor();
        assertEquals("42", udf.evaluate(new Text("GET /live?a=1&rid=42&t=9 HTTP/1.1")).toString());
        // With rid placed right after '?' instead of after '&', the expected result is "misc".
        assertEquals("misc", udf.evaluate(new Text("GET /live?rid=42 HTTP/1.1")).toString());
    }

    @Test
    public void timeAggregator() {
        UDFTimeAggregator udf = new UDFTimeAggregator();
        // 13:47:10 UTC appears as 21:47, eight hours ahead, and the 300-second bucket rounds it
        // down to 21:45.
        assertEquals("03-01 21:45", udf.evaluate(new Text("2016-03-01T13:47:10Z"), 300).toString());
        assertEquals(1456840030L, udf.evaluate(new Text("2016-03-01T13:47:10Z")));
    }

    private static List<String> divide(Object... args) throws Exception {
        UDTFDivideFlux udtf = new UDTFDivideFlux();
        ObjectInspector[] ois = new ObjectInspector[args.length];
        Arrays.fill(ois, PrimitiveObjectInspectorFactory.javaStringObjectInspector);
        udtf.initialize(ois);
        List<String> rows = new ArrayList<String>();
        udtf.setCollector(row -> rows.add(Arrays.toString((Object[]) row)));
        udtf.process(args);
        return rows;
    }

    @Test
    public void divideFluxSplitsBytesOverBuckets() throws Exception {
        // Arguments are end time, 153 s duration, 60 s bucket and 1530 bytes, so 10 bytes per
        // second; counting back from 13:47:10 to 13:44:37 gives 23 s (230) in the 13:44 bucket,
        // 600 for each full minute and 10 s (100) in the 13:47 bucket.
        assertEquals(Arrays.asList("[1456839840, 230]", "[1456839900, 600]", "[1456839960, 600]", "[1456840020, 100]"),
                divide("2016-03-01T13:47:10Z", "153", "60", "1530"));
        ObjectInspector string = PrimitiveObjectInspectorFactory.javaStringObjectInspector;
        assertEquals("struct<timestamp:bigint,bytescount:bigint>",
                new UDTFDivideFlux().initialize(new ObjectInspector[] {string, string, string, string}).getTypeName());
    }

    @Test
    public void divideFluxEdgeCases() throws Exception {
        assertEquals(Arrays.asList("[1456840020, 50]"), divide("2016-03-01T13:47:10Z", "5", "60", "50"));
        // Zero bytes emits no rows at all.
        assertEquals(Arrays.asList(), divide("2016-03-01T13:47:10Z", "153", "60", "0"));
    }

    @Test(expected = UDFArgumentException.class)
    public void divideFluxWantsFourArguments() throws Exception {
        divide("2016-03-01T13:47:10Z", "153", "60");
    }
}
