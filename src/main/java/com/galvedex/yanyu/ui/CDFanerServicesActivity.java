/*
 * Shows the terms text. On creation it loads the layout and makes the back button close the
 * screen. It then reads the bundled services.html asset into a byte array, decodes it as UTF-8 and
 * renders the HTML as styled text in the single text view.
 */
package com.galvedex.yanyu.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvedex.yanyu.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 服务条款
 *
 */
public class CDFanerServicesActivity extends BaseActivity {

    private static final String TAG = "CDFanerServicesActivity";
    private static final boolean DEBUG = true;
    private ImageButton btnBack;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdfaner_services);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tv = (TextView) findViewById(R.id.tv);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            InputStream is = getAssets().open("services.html");
            // The buffer is sized from available() before any read, and the loop copies one byte
            // at a time until read() reports end of stream.
            int len = is.available();
            byte []b = new byte[len];
            int i=0;
            byte j;
            while((j=(byte) is.read())!=-1){
                b[i++]=j;
            }
            String html=new String(b,"UTF-8");
            tv.setText(Html.fromHtml(html));
        } catch (IOException e) {
            // If the asset cannot be opened or read, the trace prints only while DEBUG is true and
            // setText is never called.
            if(DEBUG)e.printStackTrace();
        }

    }
}
