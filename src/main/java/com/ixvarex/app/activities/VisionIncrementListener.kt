/*
 * Increments a per-user monthly vision counter in the Firebase Realtime Database. The activity's
 * userUid and month choose the path Users/<userUid>/API/<month>/vision, and onDataChange writes
 * the new count there from the snapshot it receives.
 */
package com.ixvarex.app.activities

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

internal class VisionIncrementListener(
    private val dbRef: DatabaseReference,
    private val activity: CameraXDetectionActivity
): ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot)
    {
        if ( snapshot.exists() )
        {
            if ( snapshot.value != null)
            {
                // Realtime Database returns whole numbers as Long, so a stored 4 is written back
                // as 5.
                val apiCount = snapshot.value as Long
                dbRef.child( "Users" )
                    .child( activity.userUid )
                    .child( "API" )
                    .child( activity.month )
                    .child( "vision" )
                    .setValue( apiCount + 1 )
            }
        } else {
            // With no existing value, the counter starts at 1.
            dbRef.child("Users")
                .child( activity.userUid )
                .child( "API" )
                .child( activity.month )
                .child( "vision" )
                .setValue( 1 )
        }
    }

    override fun onCancelled(error: DatabaseError)
    {

    }
}
