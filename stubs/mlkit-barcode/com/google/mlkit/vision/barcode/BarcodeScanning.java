// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning, native code that doesn't load on the JVM), written from the app's calls: it hands the image's bitmap on to ZXing, which reads ITF codes.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BarcodeScanning {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return image -> {
            TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
            Bitmap bitmap = image.getBitmapInternal();
            EXECUTOR.execute(() -> {
                try {
                    source.setResult(read(bitmap, options.getBarcodeFormats()));
                } catch (Exception e) {
                    source.setException(e);
                }
            });
            return source.getTask();
        };
    }

    /** ITF is the one format read; an image with no ITF code gives an empty list. */
    private static List<Barcode> read(Bitmap bitmap, int formats) {
        if ((formats & Barcode.FORMAT_ITF) == 0) {
            return Collections.emptyList();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.ITF));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            Result result = new MultiFormatReader().decode(binary, hints);
            barcodes.add(new Barcode(result.getText()));
        } catch (NotFoundException e) {
            // no ITF code in the image
        }
        return barcodes;
    }
}
