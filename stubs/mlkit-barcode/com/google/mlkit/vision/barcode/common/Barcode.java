// Stand-in for ML Kit's Barcode (com.google.mlkit:barcode-scanning, native code that doesn't load on the JVM), written from the app's calls.
package com.google.mlkit.vision.barcode.common;

public class Barcode {
    public static final int FORMAT_ITF = 128;

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
