/*
 * Full-screen QR reader. It asks for camera permission when it is denied, runs the scanner preview
 * between onResume and onPause, and on the first decode returns the text to the caller under the
 * "QRResult" extra and closes.
 */
package br.com.caltetor.taxi.drivermachine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

public class LeitorQRActivity extends FragmentActivity {
    public static final int CODE_READ = 101;
    private static final int CAM_PERMISSION = 100;

    CodeScannerView scannerView;
    CodeScanner scannerQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leitor_qr);

        scannerView = findViewById(R.id.scannerView);

        // The request is only made; this class does not override onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAM_PERMISSION);
        }

        scannerQR = new CodeScanner(this,scannerView);
        scannerQR.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The decoded text is handed back on the UI thread, where the result is set and
                // the activity finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String textoLido = result.getText();
                        Intent retorno = new Intent();
                        retorno.putExtra("QRResult",textoLido);
                        // The result code is CODE_READ, not RESULT_OK, so callers must compare
                        // against 101.
                        setResult(CODE_READ,retorno);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerQR.startPreview();
    }

    @Override
    protected void onPause() {
        // Camera resources are released before super.onPause and reacquired by startPreview on the
        // next resume.
        scannerQR.releaseResources();
        super.onPause();
    }
}
