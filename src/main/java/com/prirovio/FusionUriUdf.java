/*
 * Hive UDF that maps a request URI to a grouping key. Text without recordings, fragments or .mp4
 * becomes misc, mp4 paths pass through unless they are ?avinfo queries, and other paths become
 * their parent directory with recordings renamed to fragments.
 */
package com.prirovio;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.Text;

public class FusionUriUdf extends UDF{
	public Text evaluate(Text input){
		try{
		int iPos = input.find("recordings");
		int fPos = input.find("fragments");
		int pos_mp4 = input.find(".mp4");
		if(iPos < 0 && fPos < 0 && pos_mp4 < 0)
			return new Text("misc");
		//mp4 urls are kept as they are, except avinfo queries
		if(pos_mp4>0){
			int check = input.find("?avinfo");
			if(check > 0)
				return new Text("misc");
			else
				return input;
			}

		String aStr = input.toString();
		aStr = aStr.replace("recordings","fragments");
		// With no slash this is -1, substring throws, and the catch returns misc.
		int separatorPos = aStr.lastIndexOf("/");
		return new Text(aStr.substring(0,separatorPos));
		} catch(Exception e){
			return new Text("misc");
		}	
	}

}
