/*
 * Hive UDF that parses ISO date-times with one shared parser and either floors them to a bucket of
 * num seconds, printed as MM-dd HH:mm in Asia/Shanghai time, or returns epoch seconds.
 */
package com.prirovio.log.vdn.pandatv;

import java.util.TimeZone;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.Text;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class UDFTimeAggregator extends UDF{
    private static String dateFormat = "MM-dd HH:mm";
    private static DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormat);
    private static DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
	
    public Text evaluate(Text input, long num){
        DateTime dt = parser.parseDateTime(input.toString());
        //基单位为秒
        long bucketStart = (long) (dt.getMillis() / (num * 1000.0)) * num * 1000;
        
        // bucketStart floors epoch millis to a multiple of num seconds, e.g. num 300 turns
        // 12:07:45 into 12:05; edges follow the UTC epoch, so num 86400 starts buckets at 08:00
        // here.
        DateTime outputDt = new DateTime(bucketStart, DateTimeZone.forTimeZone(TimeZone.getTimeZone("Asia/Shanghai")));
        return new Text(formatter.print(outputDt));
	}

	/**
	 * Returns whole epoch seconds, dropping the milliseconds.
	 */
	public long evaluate(Text input){
          DateTime dt = parser.parseDateTime(input.toString());
		return dt.getMillis() / 1000;	
	}
}
