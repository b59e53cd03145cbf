// Stand-in for ML Kit's text recognizer options type (com.google.mlkit:text-recognition, not usable on the JVM), written from the app's calls.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
}
