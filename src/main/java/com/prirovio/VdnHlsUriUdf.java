/*
 * Hive UDF that splits a request line on spaces, takes the second field as the URI, and builds
 * hub/stream for .m3u8 and .ts requests, returning misc for anything else or on any parsing
 * failure.
 */
package com.prirovio;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.Text;

/** 
 * Extracts "hub/stream" from the request line
 */
public class VdnHlsUriUdf extends UDF {
    public Text evaluate(Text input) {
        try {
            String aStr = input.toString();
            String[] pieces = aStr.split(" ");
            String strURI = pieces[1];
            pieces = strURI.split("/");
            // The URI starts with a slash, so pieces[1] is the first path segment; any port after
            // a colon is dropped.
            String hubName = pieces[1].split(":")[0];
            int pos_m3u8 = strURI.indexOf(".m3u8");
            String rid;
            if (pos_m3u8 > 0) {
                // For /hub/stream.m3u8 the text before .m3u8 is /hub/stream, whose third slash
                // piece is stream.
                rid = strURI.split(".m3u8")[0].split("/")[2];
                return new Text(hubName + "/" + rid);
            } else if (strURI.indexOf(".ts") > 0) {
                // For .ts the second path segment is the stream, e.g. /hub/stream/seg.ts gives
                // stream.
                rid = strURI.split("/")[2];
                return new Text(hubName + "/" + rid);
            }
            return new Text("misc");
        } catch (Exception e) {
            return new Text("misc");
        }
   }
}
