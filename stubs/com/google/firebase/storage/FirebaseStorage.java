// Stand-in for the Firebase Storage client: hands out references into a local folder
// (see StorageReference) instead of the storage server.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        // Needs no initialized FirebaseApp here, unlike Firebase.
        return INSTANCE;
    }

    /** Reference to the root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
