// Stand-in for ML Kit's TextRecognition (com.google.mlkit:text-recognition, native code that doesn't load on the JVM), written from the app's calls: its recognizer finds no text.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Tasks;

public final class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return image -> Tasks.forResult(new Text(""));
    }
}
