// Plain stand-in for the recognition SDK's developer code holder: there is no licence, so it is empty.
package com.kernal.smartvision.ocr;

public class Devcode {
    public static String devcode = "";
}
