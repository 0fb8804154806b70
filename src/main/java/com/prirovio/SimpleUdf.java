/*
 * Hive UDF overloads that format a time as yyyy-MM-dd HH:mm:ss, from a date-time string or from an
 * epoch count converted to milliseconds in the JVM default zone.
 */
package com.prirovio;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.Text;
import org.joda.time.DateTime;

public class SimpleUdf extends UDF {
	public Text evaluate(Text input){
		DateTime dt = DateTime.parse(input.toString());
		return new Text(dt.toString("yyyy-MM-dd HH:mm:ss"));
	}
	
	public Text evaluate(long input){
		DateTime dt = new DateTime(input);
		return new Text(dt.toString("yyyy-MM-dd HH:mm:ss"));
	}
	
	public Text evaluate(long input, Text unit){
		String ustr = unit.toString();
		DateTime dt = null;
		// Units s, ms, us and ns are scaled to milliseconds; any other unit string is read as
		// milliseconds.
		if(ustr.equals("s"))
			dt = new DateTime(input * 1000);
		else if(ustr.equals("ms"))
			dt = new DateTime(input );
		else if(ustr.equals("us"))
			dt = new DateTime(input /1000);
		else if(ustr.equals("ns"))
			dt = new DateTime(input / 1000000);
		else
			dt = new DateTime(input);
		
		return new Text(dt.toString("yyyy-MM-dd HH:mm:ss"));
	}
	
	public Text evaluate(long input, long unit){
	    // The unit divides the count into milliseconds, e.g. 5000000 with unit 1000 is 5000 ms;
	    // unit 0 throws.
	    DateTime dt = new DateTime(input/unit);
	    return new Text(dt.toString("yyyy-MM-dd HH:mm:ss"));	
	}
}
