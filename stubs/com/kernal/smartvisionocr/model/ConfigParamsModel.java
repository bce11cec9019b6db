// Plain stand-in for the VIN-recognition SDK's field model: a field's OCR id and its region,
// given as fractions of the preview.
package com.kernal.smartvisionocr.model;

public class ConfigParamsModel {
    public String ocrId;
    public float leftPointX;
    public float leftPointY;
    public float width;
    public float height;
}
