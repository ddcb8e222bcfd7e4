/*
 * Plain holder for a group name, set in the constructor.
 */
package com.example.glanzplay;

public class GroupListItem {
    String groupName;

    public GroupListItem(String _groupName) {this.groupName = _groupName;}

    public String getGroupName() {return groupName;}

}
