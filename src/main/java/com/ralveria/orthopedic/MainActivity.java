/*
 * Shows the site in one WebView, keeps in-site links inside it and hands every other link to
 * whichever installed app can open it. onCreate configures and loads the view, then installs a
 * client whose shouldOverrideUrlLoading uses isSiteUrl to choose the route and counts in-site
 * loads to trigger showReviewDialog. onBackPressed steps back through WebView history and only
 * leaves after a second press within two seconds, with mBackPressedOnce shared between presses and
 * a delayed reset.
 */
package com.ralveria.orthopedic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    WebView web_view;
    /**
     * In-site navigations since the last review prompt; reaching 4 shows the prompt and resets it
     * to 0.
     */
    private int numPagesVisited = 0;
    /**
     * Set by a first exit press; a posted task clears it after 2000 ms, so only a second press
     * inside that window closes the activity.
     */
    private boolean mBackPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        web_view = findViewById(R.id.web_view);
        web_view.setVerticalScrollBarEnabled(true);
        web_view.requestFocus();
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setBuiltInZoomControls(false);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setDefaultTextEncodingName("utf-8");
        web_view.loadUrl("https://www.bone-clinic.example/");

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // An https link to a subdomain of the site loads here, while a mailto: or tel:
                // link has no http(s) scheme and goes to the else branch.
                if (isSiteUrl(request.getUrl())) {
                    view.loadUrl(String.valueOf(request.getUrl()));
                    // Ask for a Play review after every fourth in-site page.
                    numPagesVisited++;
                    if (numPagesVisited >= 4) {
                        showReviewDialog();
                        numPagesVisited = 0;
                    }
                    // Returning true tells the WebView the app has handled this navigation itself.
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this URL, such as an unknown scheme: stay on the page.
                    }
                    return true;
                }
            }
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(web_view, url);
            }
        });
    }
    /**
     * True only for an http or https URI whose host is the site domain or one of its subdomains; a
     * null URI, scheme or host gives false.
     */
    private static boolean isSiteUrl(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // The leading dot stops a host that merely ends in the same letters from matching.
        return host.equals("bone-clinic.example") || host.endsWith(".bone-clinic.example");
    }
    private void showReviewDialog() {
        // Fetches review info asynchronously and launches the flow on this activity only when that
        // request succeeds.
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                });
            } else {
                task.getException();
            }
        });
    }
    @Override
    public void onBackPressed() {
        if (web_view != null && web_view.canGoBack()) {
            String url = web_view.getUrl();
            // Exact string match, so a home URL with a query or fragment goes back instead of
            // asking to exit.
            if (url != null && url.equals("https://www.bone-clinic.example/")) {
                if (mBackPressedOnce) {
                    super.onBackPressed();
                } else {
                    mBackPressedOnce = true;
                    Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(() -> mBackPressedOnce = false, 2000);
                }
            } else {
                web_view.goBack();
            }
        } else {
            // No history to go back to, so this press counts toward exiting.
            if (mBackPressedOnce) {
                super.onBackPressed();
            } else {
                mBackPressedOnce = true;
                Toast.makeText(this, "Press Back again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> mBackPressedOnce = false, 2000);
            }
        }
    }
}
