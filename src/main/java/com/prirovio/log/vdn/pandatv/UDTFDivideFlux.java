/*
 * Hive table function divide_flux that spreads one transfer's byte count over fixed time buckets.
 * initialize accepts exactly four arguments and declares two long output columns. process parses
 * the ISO end time to epoch seconds and derives the start from the duration. It then forwards one
 * (bucket start, bytes) row for each bucket the transfer touches, prorated at a constant byte
 * rate, with buckets aligned to multiples of increment seconds since the epoch.
 */
package com.prirovio.log.vdn.pandatv;

import java.util.ArrayList;

import org.apache.hadoop.hive.ql.exec.Description;
import org.apache.hadoop.hive.ql.exec.UDFArgumentException;
import org.apache.hadoop.hive.ql.metadata.HiveException;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDTF;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.StructObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

@Description(name = "divide_flux", value="_FUNC_(a,b,c,d)")
public class UDTFDivideFlux extends GenericUDTF{
    private static final Logger LOG = Logger.getLogger(UDTFDivideFlux.class);
    private static DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();


    /**
     * Output rows are (timestamp, bytesCount): the byte count of one transfer
     * split across fixed time buckets
     */
    public StructObjectInspector initialize(ObjectInspector[] args) throws UDFArgumentException{
        final String usage = "DivideFlux takes <endtime>, <duration>, <increment>, <bytescount>";

        // Only the argument count is checked here; the types are not inspected.
        if(args.length!=4){
            LOG.error("args count: " + args.length);
            throw new UDFArgumentException(usage);
        }
        ArrayList<String> fieldNames = new ArrayList<String>();
        fieldNames.add("timestamp");
        fieldNames.add("bytesCount");

        ArrayList<ObjectInspector> fieldOIs = new ArrayList<ObjectInspector>();
        fieldOIs.add(PrimitiveObjectInspectorFactory.javaLongObjectInspector);
        fieldOIs.add(PrimitiveObjectInspectorFactory.javaLongObjectInspector);

        return ObjectInspectorFactory.getStandardStructObjectInspector(fieldNames, fieldOIs);
    }

    /**
     * Reused for each full middle bucket; the first and last rows get fresh arrays.
     */
    private final Object[] forwardListObj= new Object[2];

    public void process(Object[] args) throws HiveException{
        final String end = args[0].toString();
        //秒为单位
        final double duration = Double.parseDouble(args[1].toString());
        //秒为单位
        final long increment = Long.parseLong(args[2].toString());
        final long bytesCount = Long.parseLong(args[3].toString());

        // Non-positive duration or increment, or zero bytes, yields no rows; without this check an
        // increment of 0 would divide by zero below.
        if (duration<=0 || increment<=0 || bytesCount==0)
            return;

        DateTime dt = parser.parseDateTime(end);
        //裁决使用秒级别的时间戳
        long endTime=dt.getMillis() / 1000;
        // A fractional duration is cut to whole seconds, e.g. 12.7 back from second 1000 gives
        // 987.
        long beginTime=(long) (endTime - duration);

        // Example: end 1030, duration 250 and increment 100 give begin 780, first bucket 700, next
        // boundary 800 and last boundary 1000.
        long roundBeginTime=(beginTime / increment) * increment;
        long nextRoundBeginTime=(beginTime/increment + 1) * increment;
        long roundEndTime= (endTime / increment) * increment;

        // Truncating casts mean the rows need not sum exactly to bytesCount.
        double bps = bytesCount / duration;

        Object[] beginListObj= new Object[2];
        try{
            //处理第一个数据点
            beginListObj[0] = roundBeginTime;
            // The transfer ends by the first boundary, so one row carries every byte.
            if(nextRoundBeginTime >= endTime){
                beginListObj[1] = bytesCount;
                forward(beginListObj);
                return;
            }
            // The first bucket gets the share up to the next boundary, e.g. 500 bytes over 250 s
            // is 2 bytes/s, times 20 s is 40.
            beginListObj[1] = (long) (bps * (nextRoundBeginTime - beginTime));
            forward(beginListObj);

            // Each full bucket before the last boundary gets bps times increment, e.g. rows 800
            // and 900 with 200 each.
            for(long t = nextRoundBeginTime; t<roundEndTime; t+=increment){
               forwardListObj[0] = t;
               forwardListObj[1] = (long) (bps * increment);
               forward(forwardListObj);
            }
            // The tail runs from the last boundary to end, e.g. 1000 to 1030 gives 60; it is
            // skipped when end falls on a boundary.
            if(endTime > roundEndTime){
                Object endListObj[] = new Object[2];
                endListObj[0] = roundEndTime;
                endListObj[1] = (long) (bps * (endTime - roundEndTime));
                forward(endListObj);
            }


        } catch (Exception e){
            // Failures while building or forwarding rows are rethrown as a HiveException naming
            // the end value.
            throw new HiveException("Unable to divide bytes; end = " + end);
        }
    }

    public void close() throws HiveException {
    }

}
