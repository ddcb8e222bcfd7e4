/*
 * Holds one schedule programme as a serializable record. It carries the title, display time, start
 * and stop strings, numeric start, duration, channel tvid, and integer now and archive values. All
 * values are set only in the constructor. EpgAllListAdapter reads the title, the display time and
 * the stop string, parsing stop as yyyy-MM-dd HH:mm:ss.
 */
package com.example.glanzplay;

import java.io.Serializable;

public class EpgAllListItem implements Serializable {
    Integer unixStart;
    String time;
    String title;
    Integer duration;
    String start;
    String stop;
    String tvid;
    Integer now;
    Integer archive;

    public EpgAllListItem(String _title, String _time, Integer _unixStart, Integer _duration, String _start, String _stop, String _tvid, Integer _now, Integer _archive){

        this.title = _title;
        this.time = _time;
        this.unixStart = _unixStart;
        this.duration = _duration;
        this.start = _start;
        this.stop = _stop;
        this.tvid = _tvid;
        this.now = _now;
        this.archive = _archive;
    }

    public String getTitle() { return title;}
    public String getTime() { return time;}
    public Integer getUnixStart() { return unixStart;}
    public Integer getDuration() { return duration;}
    public String getStart() { return start;}
    public String getStop() { return stop;}
    public String getTvid() { return tvid;}
    public Integer getNow() { return now;}
    public Integer getArchive() { return archive;}

}
