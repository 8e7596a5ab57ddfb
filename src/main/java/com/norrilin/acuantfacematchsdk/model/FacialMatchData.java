/*
 * Holds the two face bitmaps that one facial match compares.
 */
package com.norrilin.acuantfacematchsdk.model;

import android.graphics.Bitmap;

public class FacialMatchData {
    public Bitmap faceImageOne;
    public Bitmap faceImageTwo;
}
