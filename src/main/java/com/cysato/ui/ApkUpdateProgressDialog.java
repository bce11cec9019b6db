/*
 * Progress dialog for an APK download, showing the same integer both on a bar and as text.
 * getInstance reuses one shared dialog while the same Context is passed in.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysato.sjxc.R;

public class ApkUpdateProgressDialog extends Dialog {
    private Context context = null;
    private ProgressBar progressBar = null;
    private TextView progressTv = null;
    /**
     * Shared instance handed out by getInstance.
     */
    private static ApkUpdateProgressDialog apkUpdateProgressDialog;

    public ApkUpdateProgressDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_apk_progress);
        progressBar =findViewById(R.id.apk_download_progressbar);
        progressTv =findViewById(R.id.apk_download_progress_tv);
        setCanceledOnTouchOutside(false);
    }

    public static ApkUpdateProgressDialog getInstance(Context context){
        // Compared by reference: a different Context, such as another Activity, gets a new dialog
        // bound to that Context.
        if(apkUpdateProgressDialog==null || apkUpdateProgressDialog.context!=context){
            apkUpdateProgressDialog=new ApkUpdateProgressDialog(context);
        }
        return apkUpdateProgressDialog;
    }

    public void init(){
        progressBar.setProgress(0);
        progressTv.setText("0");
    }
    /**
     * The bar clamps to its max from the layout, while the text shows the raw number.
     */
    public  void  setProgress(int progress){
        progressBar.setProgress(progress);
        progressTv.setText(String.valueOf(progress));
    }
}
