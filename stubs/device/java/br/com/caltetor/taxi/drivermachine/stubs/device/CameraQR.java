package br.com.caltetor.taxi.drivermachine.stubs.device;

import android.app.Activity;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.lang.reflect.Field;

/**
 * Stand-in for the phone's camera pointed at a QR code: hands the code scanner of the screen showing the camera
 * the zxing Result a camera frame of that code would decode to.
 */
public final class CameraQR {

    private CameraQR() {
    }

    public static void ler(Activity tela, String conteudo) {
        Result result = new Result(conteudo, conteudo.getBytes(), null, BarcodeFormat.QR_CODE);
        scannerDe(tela).onFrameDecoded(result);
    }

    private static CodeScanner scannerDe(Activity tela) {
        for (Class<?> c = tela.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == CodeScanner.class) {
                    try {
                        f.setAccessible(true);
                        return (CodeScanner) f.get(tela);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("A tela não mostra a câmera: " + tela.getClass().getName());
    }
}
