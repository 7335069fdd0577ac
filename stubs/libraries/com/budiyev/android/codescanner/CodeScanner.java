// Stand-in for code-scanner's CodeScanner (com.budiyev.android.codescanner, not served here): there is no
// camera here; the host hands in what a camera frame would decode to (onFrameDecoded) while previewing.
package com.budiyev.android.codescanner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public final class CodeScanner {
    private final Context mContext;
    private final CodeScannerView mScannerView;
    private DecodeCallback mDecodeCallback;
    private boolean mPreviewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        mContext = context;
        mScannerView = view;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        mDecodeCallback = decodeCallback;
    }

    public void startPreview() {
        mPreviewActive = true;
    }

    /** Stops the preview and lets the camera go (until the next startPreview). */
    public void releaseResources() {
        mPreviewActive = false;
    }

    /**
     * The camera's part: a frame was decoded to result. While the preview runs the decode callback gets it
     * (the real scanner calls it on its decoder thread) and the preview stops, as after a real decode.
     */
    public void onFrameDecoded(@NonNull Result result) {
        if (!mPreviewActive) {
            return;
        }
        // Stops on every decode; the library does so only in its default single scan mode.
        mPreviewActive = false;
        DecodeCallback callback = mDecodeCallback;
        if (callback != null) {
            callback.onDecoded(result);
        }
    }
}
