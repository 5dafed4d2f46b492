/*
 * Holds a comment count in countComments. The ValueEventListener built in checkForComments sets it
 * in onDataChange to the child count of a snapshot that holds a value, and leaves it unchanged
 * when the value is null.
 */
package com.prinenex.onlyjokes.helpers.firebase;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FireDatabase {

    private static final String TAG = FireDatabase.class.getSimpleName();

    private final List<String> items = new ArrayList<>();
    /**
     * -1 marks that no count has been taken yet.
     */
    private long countComments = -1;

    private ValueEventListener mListener_comment;

    public void checkForComments(final Context context, int telopId) {
        new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    countComments = dataSnapshot.getChildrenCount();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
    }
}
