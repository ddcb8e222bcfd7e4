/*
 * Holds one channel as a serializable record: its name, stream URL, tvg id, group, logo, timeshift
 * value, and the current programme's title with start and stop times. The constructor sets every
 * field. Only the three programme fields have setters, so the current programme can be replaced on
 * an existing item. ChannelListAdapter parses start and stop as yyyy-MM-dd HH:mm:ss, treats the
 * title "no EPG" as no data, and treats timeshift "0" as no archive.
 */
package com.example.glanzplay;

import java.io.Serializable;

public class ChannelListItem implements Serializable {

    Integer id;
    String channelName;
    String channelUrl;
    String channelTvgId;
    String channelEpg;
    String channelEpgStart;
    String channelEpgStop;
    String channeltvgroup;
    String channelLogo;
    String timeshift;


    public ChannelListItem(Integer _id, String _channelName, String _channelUrl, String _channelTvgId,
                           String _channelEpg, String _channelEpgStart, String _channelEpgStop,
                           String _channeltvgroup, String _channelLogo, String _timeshift) {

        this.id = _id;
        this.channelName = _channelName;
        this.channelUrl = _channelUrl;
        this.channelTvgId = _channelTvgId;
        this.channelEpg = _channelEpg;
        this.channelEpgStart = _channelEpgStart;
        this.channelEpgStop = _channelEpgStop;
        this.channeltvgroup = _channeltvgroup;
        this.channelLogo = _channelLogo;
        this.timeshift = _timeshift;
    }

    public Integer getId() {
        return id;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public String getChannelTvgId() {
        return channelTvgId;
    }

    public String getChannelEpg() {
        return channelEpg;
    }

    public String getChannelEpgStart() {
        return channelEpgStart;
    }

    public String getChannelEpgStop() { return channelEpgStop; }

    public String getChanneltvgroup() {
        return channeltvgroup;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public String getTimeshift() {
        return timeshift;
    }

    /**
     * Set title, start and stop together, so the title matches the times the adapter uses for the
     * progress bar.
     */
    public void setChannelEpg(String _channelEpg) {
        this.channelEpg = _channelEpg;
    }

    public void setChannelEpgStart(String _channelEpgStart) {
        this.channelEpgStart = _channelEpgStart;
    }

    public void setChannelEpgStop(String _channelEpgStop) {
        this.channelEpgStop = _channelEpgStop;
    }
}
