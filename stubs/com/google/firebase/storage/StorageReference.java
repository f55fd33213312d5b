package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for Firebase's StorageReference: a path in the in-memory bucket of {@link FirebaseStorage}. */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        return new StorageReference(storage, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** A task that succeeds with the stored bytes, or fails when none are stored or they exceed max. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> download = new TaskCompletionSource<>();
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.files.get(path);
        }
        if (bytes == null) {
            download.setException(new IOException("Object does not exist at location " + path));
        } else if (bytes.length > maxDownloadSizeBytes) {
            download.setException(new IOException("The maximum allowed buffer size was exceeded."));
        } else {
            download.setResult(bytes.clone());
        }
        return download.getTask();
    }

    /** Reads the file that the uri names and stores it here, reporting to the task's listeners. */
    public UploadTask putFile(Uri uri) {
        UploadTask upload = new UploadTask();
        // This reads the whole file on the calling thread at once, unlike Firebase, which uploads
        // in the background.
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            final byte[] bytes = out.toByteArray();
            upload.send(bytes, new Runnable() {
                @Override
                public void run() {
                    synchronized (storage) {
                        storage.files.put(path, bytes);
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            upload.fail(e);
        }
        return upload;
    }
}
