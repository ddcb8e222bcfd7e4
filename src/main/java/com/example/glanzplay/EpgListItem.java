/*
 * Holds one programme tied to a channel id: a numeric id, the channel id, a title, and start and
 * stop strings. It is serializable, and every field is set in the constructor and read through
 * getters, with no setters.
 */
package com.example.glanzplay;

import java.io.Serializable;

public class EpgListItem implements Serializable {
    Integer epgId;
    String epgChannelId;
    String epgChannelTitle;
    String epgChannelStart;
    String epgChannelStop;

    public EpgListItem(Integer _epgId, String _epgChannelId, String _epgChannelTitle,
                       String _epgChannelStart, String _epgChannelStop) {

        this.epgId = _epgId;
        this.epgChannelId = _epgChannelId;
        this.epgChannelTitle = _epgChannelTitle;
        this.epgChannelStart = _epgChannelStart;
        this.epgChannelStop = _epgChannelStop;
    }

    public Integer getEpgId() {
        return epgId;
    }
    public String getEpgChannelId() {
        return epgChannelId;
    }
    public String getEpgChannelTitle() {
        return epgChannelTitle;
    }
    public String getEpgChannelStart() {
        return epgChannelStart;
    }
    public String getEpgChannelStop() {
        return epgChannelStop;
    }

}
