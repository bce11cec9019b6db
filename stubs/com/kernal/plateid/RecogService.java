// Plain stand-in for the plate-recognition SDK's service: it starts, accepts frames and
// recognises nothing (init code 0, return code 0 and empty result fields, no recognised image).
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

    public class MyBinder extends Binder {
        private int nRet = 0;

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
            return fields;
        }

        public int getnRet() {
            return nRet;
        }

        public byte[] getRecogData() {
            return null;
        }
    }
}
