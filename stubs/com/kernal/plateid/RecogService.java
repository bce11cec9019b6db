// Plain stand-in for the plate-recognition SDK's service: it starts (init code 0) and accepts frames.
// Like a camera pointed at a car, it takes what the camera sees from the system property kernal.plate:
// with it set, each frame is read as that plate, with full reliability and the frame as its data;
// without it, nothing is recognised (return code 0, empty result fields, no recognised image).
package com.kernal.plateid;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RecogService extends Service {
    /** Number of result fields a recognition returns (plate, colour, ..., car colour). */
    private static final int FIELD_COUNT = 14;

    public static boolean initializeType;

    private final MyBinder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Result field holding the reliability of the plate read (0 to 100). */
    private static final int RELIABILITY = 4;

    public class MyBinder extends Binder {
        private int nRet = 0;
        private byte[] recogData;

        public int getInitPlateIDSDK() {
            return 0;
        }

        public void setRecogArgu(PlateCfgParameter cfg, int arg1, int arg2, int arg3) {
        }

        public String[] doRecogDetail(PlateRecognitionParameter parameter) {
            nRet = 0;
            String[] fields = new String[FIELD_COUNT];
            for (int i = 0; i < FIELD_COUNT; i++) {
                fields[i] = "";
            }
            String seen = System.getProperty("kernal.plate", "");
            recogData = seen.isEmpty() ? null : parameter.picByte;
            if (recogData != null) {
                fields[0] = seen;
                fields[RELIABILITY] = "100";
            }
            return fields;
        }

        public int getnRet() {
            return nRet;
        }

        public byte[] getRecogData() {
            return recogData;
        }
    }
}
