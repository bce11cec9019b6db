// Plain stand-in for the VIN-recognition SDK's service: it starts (init code 0) and accepts frames.
// Like a camera pointed at a car, it takes what the camera sees from the system property kernal.vin:
// with it set, each frame handed to it is read as that VIN; without it, nothing is read.
package com.kernal.smartvisionocr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RecogService extends Service {
    /** Status of the last recognition; 0 means no error. */
    public static int response = 0;

    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class MyBinder extends Binder {
        private String read = "";

        public int getInitSmartVisionOcrSDK() {
            return 0;
        }

        public void AddTemplateFile() {
        }

        public void SetCurrentTemplate(String ocrId) {
        }

        public void SetROI(int[] region, int width, int height) {
        }

        public void LoadImageFile(String path, int flag) {
            read = System.getProperty("kernal.vin", "");
        }

        public void LoadStreamNV21(byte[] data, int width, int height, int rotate) {
            read = data == null ? "" : System.getProperty("kernal.vin", "");
        }

        /** Returns 0 (no error); GetResults then gives what the last frame showed. */
        public int Recognize(String devcode, String ocrId) {
            response = 0;
            return 0;
        }

        public String GetResults(int[] nCharCount) {
            if (nCharCount != null && nCharCount.length > 0) {
                nCharCount[0] = read.length();
            }
            return read;
        }

        public void svSaveImage(String path) {
        }

        public void svSaveImageResLine(String path) {
        }
    }
}
