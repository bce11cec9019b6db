// Plain stand-in for the plate-recognition SDK's per-frame settings (rotation and region):
// it only holds the values the app sets.
package com.kernal.plateid;

public class PlateIDCfg {
    public int bRotate;
    public int left;
    public int right;
    public int top;
    public int bottom;
}
