/*
 * Hive UDF that parses a date-time string and reformats it as an hour key, yyyy-MM-dd-HH.
 */
package com.prirovio;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.Text;
import org.joda.time.DateTime;

public class VdnHlsTimeUdf extends UDF{
	public Text evaluate(Text input){
		DateTime dt = DateTime.parse(input.toString());
		return new Text(dt.toString("yyyy-MM-dd-HH"));
	}

}
