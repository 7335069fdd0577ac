// Stand-in for code-scanner's DecodeCallback (com.budiyev.android.codescanner, not served here):
// told each code decoded from the camera.
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
