// Stand-in for the Firebase Realtime Database snapshot: holds a value and a children count.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;
    private final long childrenCount;

    public DataSnapshot(Object value, long childrenCount) {
        this.value = value;
        this.childrenCount = childrenCount;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Set here rather than counted from the data, unlike Firebase.
     */
    public long getChildrenCount() {
        return childrenCount;
    }
}
