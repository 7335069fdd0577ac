package br.com.caltetor.taxi.drivermachine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    private static final int TAMANHO_MINIMO_CONVERSAO_PDF = 1000;

    public static Bitmap decodeSampledBitmapFromResourceMemOpt(Context ctx, Uri uriFile, int requiredWidth, int requiredHeight) {
        InputStream inputStream;
        try {
            inputStream = ctx.getContentResolver().openInputStream(uriFile);
        } catch (FileNotFoundException e) {
            CrashUtil.logException(e);
            return null;
        }

        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            byte[] byteArr = new byte[0];
            byte[] buffer = new byte[1024];
            int len;
            int count = 0;

            while ((len = inputStream.read(buffer)) > -1) {
                if (len != 0) {
                    if (count + len > byteArr.length) {
                        byte[] newbuf = new byte[(count + len) * 2];
                        System.arraycopy(byteArr, 0, newbuf, 0, count);
                        byteArr = newbuf;
                    }

                    System.arraycopy(buffer, 0, byteArr, count, len);
                    count += len;
                }
            }

            inputStream.close();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(byteArr, 0, count, options);

            // Calculate inSampleSize
            options.inSampleSize = ImageUtil.calculateInSampleSize(options, requiredWidth, requiredHeight);

            // Decode bitmap with inSampleSize set
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            return rotateImageIfNeeded(ctx, BitmapFactory.decodeByteArray(byteArr, 0, count, options), uriFile);
        } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        }
    }


    public static int calculateInSampleSize(
            BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requiredHeight || width > requiredWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= requiredHeight
                    && (halfWidth / inSampleSize) >= requiredWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Rotate an image if required.
     *
     * @param img           The image bitmap
     * @param selectedImage Image file
     * @return The resulted Bitmap after manipulation
     */
    public static Bitmap rotateImageIfNeeded(Bitmap img, File selectedImage) {
        try {
            ExifInterface ei = new ExifInterface(selectedImage);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(img, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(img, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(img, 270);
                default:
                    return img;
            }
        } catch (IOException e) {
            CrashUtil.logException(e);
            return null;
        }
    }


    /**
     * Rotate an image if required.
     *
     * @param img           The image bitmap
     * @param selectedImage Image URI
     * @return The resulted Bitmap after manipulation
     */
    public static Bitmap rotateImageIfNeeded(Context ctx, Bitmap img, Uri selectedImage) {
        try {
            try (InputStream inputStream = ctx.getContentResolver().openInputStream(selectedImage)) {
                ExifInterface ei = new ExifInterface(inputStream);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                inputStream.close();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return rotateImage(img, 90);
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return rotateImage(img, 180);
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return rotateImage(img, 270);
                    default:
                        return img;
                }
            }
        } catch (IOException e) {
            CrashUtil.logException(e);
            return null;
        }
    }


    /**
     * Rotate an image and recycle the original.
     *
     * @param img     The image bitmap
     * @param degrees Degrees to rotate the image
     * @return The resulted Bitmap after manipulation
     */
    private static Bitmap rotateImage(Bitmap img, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);

        img.recycle();
        return rotatedImg;
    }

    /**
     * Decode a file into a bitmap, sampled down towards the required size
     * and rotated according to its EXIF orientation.
     *
     * @param file           Image file
     * @param requiredWidth  Width required to scale
     * @param requiredHeight Height required to scale
     * @return A new bitmap containing the decoded bitmap
     */
    public static Bitmap decodeSampledBitmapFromFilePath(File file, int requiredWidth, int requiredHeight) {

        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);

            // Calculate inSampleSize
            options.inSampleSize = ImageUtil.calculateInSampleSize(options, requiredWidth, requiredHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            Bitmap img = BitmapFactory.decodeFile(file.getPath(), options);
            return rotateImageIfNeeded(img, file);
        } catch (Exception e) {
            CrashUtil.logException(e);
            return null;
        }
    }


    public static Bitmap decodeSampledBitmapFromPdfUri(Context ctx, Uri fileUri) {
        // ABRE O PDF
        PdfRenderer pdfRenderer;
        try {
            ParcelFileDescriptor parcelFileDescriptor = ctx.getContentResolver().openFileDescriptor(fileUri, "r");
            pdfRenderer = new PdfRenderer(parcelFileDescriptor);
        } catch (Throwable e) {
            CrashUtil.log("Erro ao abrir pdf (pdf com senha também causa esse erro)");
            CrashUtil.logException(e);
            return null;
        }
        // FIM ABRE O PDF

        final int pageCount = pdfRenderer.getPageCount();
        Bitmap fullbitmap = null;
        Canvas canvas = null;

        // Gera a imagem de cada página do pdf
        for (int index = 0; index < pageCount; index++) {
            // Abrindo página atual
            PdfRenderer.Page page = pdfRenderer.openPage(index);

            // Definindo tamanho mínimo da imagem a ser gerada
            int width = page.getWidth();
            int height = page.getHeight();

            int menorLado = Math.min(width, height);
            if (menorLado != 0 && menorLado < TAMANHO_MINIMO_CONVERSAO_PDF) {
                width = (width * TAMANHO_MINIMO_CONVERSAO_PDF) / menorLado;
                height = (height * TAMANHO_MINIMO_CONVERSAO_PDF) / menorLado;
            }

            // Criando Bitmap da página atual (com fundo branco)
            Bitmap pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pageBitmap.setHasAlpha(false);
            pageBitmap.eraseColor(Color.WHITE);

            // Renderizando página atual
            page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

            // Juntando todas as páginas numa só imagem caso o pdf tenha mais de uma página
            if (pageCount > 1) {
                if (canvas == null) {
                    fullbitmap = Bitmap.createBitmap(width * pageCount, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(fullbitmap);
                }

                canvas.drawBitmap(pageBitmap, width * index, 0, null);
            } else {
                fullbitmap = pageBitmap;
            }

            // fechando página atual
            page.close();
        }
        pdfRenderer.close();

        return fullbitmap;
    }

    /**
     * Crops the image to a square and scales it to the given size.
     */
    public static Bitmap squareAndResize(Bitmap bitmap, int newWidthHeight) {
        if (bitmap != null) {
            return Bitmap.createScaledBitmap(cropToSquare(bitmap), newWidthHeight, newWidthHeight, false);
        } else {
            return bitmap;
        }
    }

    public static Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = (height > width) ? width : height;
        int newHeight = (height > width) ? height - (height - width) : height;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0) ? 0 : cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0) ? 0 : cropH;
        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
    }

    /**
     * Convert blob to bitmap, sampled down when a required size is given.
     */
    public static Bitmap getBitmapFromBlob(byte[] data, Integer reqWidth, Integer reqHeight) {
        if (data == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // sample only when both required dimensions are given
        if ((reqWidth != null && reqWidth > 0) && (reqHeight != null && reqHeight > 0)) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = ImageUtil.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Comprime a qualidade da imagem bitmap. Return em JPG.
     *
     * @param bitmap Imagem
     * @return Imagem com qualidade questionável
     */
    public static Bitmap comprimirImagem(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] fotoNovaBytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(fotoNovaBytes, 0, fotoNovaBytes.length);
    }

    /**
     * Redimensiona a imagem mantendo a proporção, de modo que o menor lado fique com
     * tamMaxMenorLado, caso os dois lados sejam maiores que esse valor.
     *
     * @param bitmap Imagem
     * @return Imagem redimensionada, ou a original
     */
    public static Bitmap redimensionarImagem(Bitmap bitmap, int tamMaxMenorLado) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > tamMaxMenorLado && height > tamMaxMenorLado) {
            if (width > height) {
                int novoHeight = tamMaxMenorLado;
                int novoWidth = (int) (((double) width / (double) height) * tamMaxMenorLado);
                return Bitmap.createScaledBitmap(bitmap, novoWidth, novoHeight, true);
            } else {
                int novoWidth = tamMaxMenorLado;
                int novoHeight = (int) (((double) height / (double) width) * tamMaxMenorLado);
                return Bitmap.createScaledBitmap(bitmap, novoWidth, novoHeight, true);
            }
        } else {
            return bitmap;
        }
    }
}
