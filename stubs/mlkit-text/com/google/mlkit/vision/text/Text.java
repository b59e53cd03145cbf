// Stand-in for ML Kit text recognition's result (com.google.mlkit:text-recognition, native code that doesn't load on the JVM), written from the app's calls.
package com.google.mlkit.vision.text;

public class Text {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
