// Plain stand-in for the VIN-recognition SDK's service: it starts, accepts frames and recognises
// nothing. Its init code is non-zero (NOT_INITIALISED), because on init code 0 the activity reads
// a viewfinder view it never creates; with this code it shows the code and the user types the VIN.
package com.kernal.smartvisionocr;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RecogService extends Service {
    /** Init code reported: the engine is not available. */
    public static final int NOT_INITIALISED = -10001;

    /** Status of the last recognition; 0 means no error. */
    public static int response = 0;

    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class MyBinder extends Binder {
        public int getInitSmartVisionOcrSDK() {
            return NOT_INITIALISED;
        }

        public void AddTemplateFile() {
        }

        public void SetCurrentTemplate(String ocrId) {
        }

        public void SetROI(int[] region, int width, int height) {
        }

        public void LoadImageFile(String path, int flag) {
        }

        public void LoadStreamNV21(byte[] data, int width, int height, int rotate) {
        }

        /** Returns 0 (no error); GetResults then reports that nothing was read. */
        public int Recognize(String devcode, String ocrId) {
            response = 0;
            return 0;
        }

        public String GetResults(int[] nCharCount) {
            if (nCharCount != null && nCharCount.length > 0) {
                nCharCount[0] = 0;
            }
            return "";
        }

        public void svSaveImage(String path) {
        }

        public void svSaveImageResLine(String path) {
        }
    }
}
