/*
 * Each upload here runs inside a single main-thread message: every progress step, the write to the
 * in-memory bucket and the success. Firebase's UploadTask instead runs over the network and can be
 * paused or cancelled.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's UploadTask: reports the progress of an upload in chunks, then its
 * success or failure, to its listeners on the main thread.
 */
public class UploadTask {

    private static final int CHUNK = 64 * 1024;

    private final TaskCompletionSource<TaskSnapshot> result = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        result.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        result.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    void send(final byte[] bytes, final Runnable store) {
        main.post(new Runnable() {
            @Override
            public void run() {
                long sent = 0;
                do {
                    sent = Math.min(bytes.length, sent + CHUNK);
                    for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                        listener.onProgress(new TaskSnapshot(sent, bytes.length));
                    }
                } while (sent < bytes.length);
                store.run();
                result.setResult(new TaskSnapshot(bytes.length, bytes.length));
            }
        });
    }

    void fail(final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                result.setException(e);
            }
        });
    }

    public static class TaskSnapshot {

        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
