/*
 * Serializable holder for one programme title, set in the constructor.
 */
package com.example.glanzplay;

import java.io.Serializable;

public class EpgSimpleItem implements Serializable {

    String title;

    public EpgSimpleItem(String _title){
        this.title = _title;
    }

    public String getTitle() { return title;}
}
