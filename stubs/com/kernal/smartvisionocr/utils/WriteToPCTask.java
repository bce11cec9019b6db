// Plain stand-in for the VIN-recognition SDK's upload task: it accepts image paths and sends nothing.
package com.kernal.smartvisionocr.utils;

import android.content.Context;
import android.os.AsyncTask;

public class WriteToPCTask extends AsyncTask<String, Void, Void> {
    public WriteToPCTask(Context context) {
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
