-- Runs every function on sample.tsv; the pom's hive profile passes ${hivevar:jar} and ${hivevar:sample}.
ADD JAR ${hivevar:jar};
CREATE TEMPORARY FUNCTION simple_time AS 'com.prirovio.SimpleUdf';
CREATE TEMPORARY FUNCTION fusion_time AS 'com.prirovio.FusionTimeUdf';
CREATE TEMPORARY FUNCTION fusion_uri AS 'com.prirovio.FusionUriUdf';
CREATE TEMPORARY FUNCTION vdn_hls_time AS 'com.prirovio.VdnHlsTimeUdf';
CREATE TEMPORARY FUNCTION vdn_hls_uri AS 'com.prirovio.VdnHlsUriUdf';
CREATE TEMPORARY FUNCTION room AS 'com.prirovio.log.vdn.pandatv.UDFRoomExtractor';
CREATE TEMPORARY FUNCTION time_agg AS 'com.prirovio.log.vdn.pandatv.UDFTimeAggregator';
CREATE TEMPORARY FUNCTION divide_flux AS 'com.prirovio.log.vdn.pandatv.UDTFDivideFlux';

DROP TABLE IF EXISTS access_log;
CREATE TABLE access_log (t STRING, request STRING, url STRING, duration STRING, bytes BIGINT)
  ROW FORMAT DELIMITED FIELDS TERMINATED BY '\t';
LOAD DATA LOCAL INPATH '${hivevar:sample}' INTO TABLE access_log;

SELECT t, simple_time(t), simple_time(time_agg(t) * 1000), simple_time(time_agg(t), 's'), simple_time(time_agg(t) * 1000000, 1000) FROM access_log;
SELECT t, fusion_time(t), vdn_hls_time(t) FROM access_log;
SELECT url, fusion_uri(url) FROM access_log;
SELECT request, vdn_hls_uri(request), room(request) FROM access_log;
SELECT t, time_agg(t, 300), time_agg(t) FROM access_log;
SELECT t, f.* FROM access_log LATERAL VIEW divide_flux(t, duration, 60, bytes) f;
