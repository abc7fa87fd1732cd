/*
 * Shows the privacy policy in a full-screen WebView. The policy is loaded from the network when
 * Utils reports a connection, and from a page bundled in the app's assets otherwise. A progress
 * dialog is shown before either load and closed by the WebViewClient when the page finishes, or
 * closed right away if loadUrl throws.
 */
package com.calsario.zenite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calsario.zenite.R;
import com.calsario.zenite.utils.Utils;

public class DroidPrivacyPolicyActivity extends Activity {
    WebView web;
    ProgressDialog pd;
    ImageButton back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake while the policy is being read.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_privacy_policy);


        pd = new ProgressDialog(DroidPrivacyPolicyActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        pd.setMessage("Please wait...");
        // Because the dialog cannot be cancelled by the user, it stays up until onPageFinished or
        // one of the catch blocks dismisses it.
        pd.setCancelable(false);
        back = (ImageButton) findViewById(R.id.ivbtn_back);
        web = (WebView) findViewById(R.id.webView1);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        web.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps page loads inside this WebView and provides the
        // onPageFinished hook that closes the progress dialog.
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                pd.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {


            }

        });

        if (Utils.isInternetConnected(getApplicationContext())) {
            pd.show();
            try {
                web.loadUrl("http://policy.example/Privacy_Policy.html");
            } catch (Exception e) {
                pd.dismiss();

            }
        } else {
            // The offline branch still loads the bundled copy, so the toast asks for a connection
            // while the local policy is being displayed.
            pd.show();
            try {
                web.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
                pd.dismiss();
            }
            Toast.makeText(getApplicationContext(),
                    "Please connect to internet! ", Toast.LENGTH_SHORT)
                    .show();
        }


    }

}
