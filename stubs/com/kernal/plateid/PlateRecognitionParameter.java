// Plain stand-in for the plate-recognition SDK's frame parameter: it only holds the frame and its settings.
package com.kernal.plateid;

public class PlateRecognitionParameter {
    public int width;
    public int height;
    public String devCode;
    public byte[] picByte;
    public PlateIDCfg plateIDCfg = new PlateIDCfg();
}
