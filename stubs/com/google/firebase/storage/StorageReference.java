// Stand-in for the Firebase Storage reference: reads objects from the local folder named by
// the system property "firebase.storage.dir" instead of the storage server.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    public static final String DIR_PROPERTY = "firebase.storage.dir";

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** Reference for a path below this one; empty segments are dropped. */
    public StorageReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('/');
            }
            joined.append(segment);
        }
        return new StorageReference(joined.toString());
    }

    /** Whole object as bytes; fails if it is missing or larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        // Failures are plain Java exceptions rather than Firebase's StorageException, and the task
        // is complete on return, unlike Firebase's asynchronous download.
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null) {
            return Tasks.forException(new IllegalStateException(
                    "System property " + DIR_PROPERTY + " is not set"));
        }
        File file = new File(dir, path);
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(new FileNotFoundException(
                    "Object does not exist at location: " + path));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("Object " + path + " is " + file.length()
                    + " bytes, more than the maximum of " + maxDownloadSizeBytes));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
