/*
 * Hive UDF that takes the URI from the second space-separated field of a request line and returns
 * the rid query value, or misc when it is missing or parsing fails.
 */
package com.prirovio.log.vdn.pandatv;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.Text;

/** 
 * Attempts to extract rid
 */
public class UDFRoomExtractor extends UDF {
  private static final String WHITE_SPACE = " ";
  private static final String ROOM_ID_SEP = "&rid=";
  private static final String URL_SEP = "&";
  
    public Text evaluate(Text input) {
        try {
            String rid = "misc";
            String aStr = input.toString();
            String[] pieces = aStr.split(WHITE_SPACE);
            String strURI = pieces[1];

            int ridPos = strURI.indexOf(ROOM_ID_SEP);
            // Only a rid preceded by & is found, so a URI with ?rid= as its first parameter gives
            // misc.
            if (ridPos > 0) {
              rid = strURI.split(ROOM_ID_SEP)[1];
            } else {
              return new Text(rid);
            }
            
            // Later parameters are cut off, e.g. &rid=42&t=1 yields 42.
            if (rid.indexOf(URL_SEP) > 0) {
              rid = rid.split(URL_SEP)[0]; 
            }
            return new Text(rid);
        } catch (Exception e) {
            return new Text("misc");
        }
   }
}
