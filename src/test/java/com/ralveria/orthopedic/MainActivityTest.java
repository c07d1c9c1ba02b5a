/*
 * Robolectric tests that drive MainActivity's WebView, link routing, review prompts and
 * back-button handling. Each test gets a freshly created and resumed activity from launch().
 * click() passes a link to the WebViewClient the activity installed, as a tap would. Tests then
 * check the shadow WebView's last loaded URL, the next started intent, toasts, whether the
 * activity is finishing, and log lines.
 */
package com.ralveria.orthopedic;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Exact URL the activity is expected to load at launch; the trailing slash matters, because
     * other tests compare whole strings against it.
     */
    private static final String HOME = "https://www.bone-clinic.example/";

    private MainActivity activity;
    private WebView webView;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.web_view);
    }

    @Test
    public void launchSetsUpTheWebViewAndLoadsTheSite() {
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getBuiltInZoomControls());
        assertEquals("utf-8", settings.getDefaultTextEncodingName());
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void siteLinksInAnyCaseAndOnSubdomainsLoadInTheWebView() {
        for (String url : new String[] {"http://bone-clinic.example/a", "HTTPS://Shop.BONE-Clinic.example/b"}) {
            assertTrue(click(url));
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        }
        // No intent was queued, so both links stayed inside the app even with an upper-case scheme
        // or a subdomain.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherHostsAndSchemesGoToAnotherApp() {
        // evilbone-clinic.example ends with the site's name but is not a dot-separated subdomain
        // of it, so it must leave the app.
        for (String url : new String[] {"https://evilbone-clinic.example/", "mailto:desk@bone-clinic.example",
                "tel:+15550100"}) {
            assertTrue(click(url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
            // The WebView still shows the launch page, so an outgoing link never changes the
            // in-app page.
            assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        }
        // With no app to handle it, a link with an unknown scheme leaves the app on its page.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(click("clinic-unknown:booking"));
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void everyFourthSitePageRequestsAReviewAndTheCountStartsAgain() {
        for (int page = 1; page <= 8; page++) {
            click(HOME + "page" + page);
            ShadowLooper.idleMainLooper();
            // Integer division gives the expected running total: pages 1 to 3 give 0, pages 4 to 7
            // give 1, and page 8 gives 2.
            assertEquals("after page " + page, page / 4, reviewRequests());
        }
    }

    @Test
    public void backOnAnInnerPageGoesBack() {
        // The home page with a query is not the exact home URL, so it counts as an inner page.
        for (String inner : new String[] {HOME + "doctors", HOME + "?lang=en"}) {
            // Two history entries make goBack possible, so back should step to HOME rather than
            // show the exit toast.
            shadowOf(webView).pushEntryToHistory(HOME);
            shadowOf(webView).pushEntryToHistory(inner);
            activity.onBackPressed();
            assertEquals(HOME, webView.getUrl());
            assertNull(ShadowToast.getLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void backOnTheHomePageExitsOnASecondPressWithinTwoSeconds() {
        // HOME is the current entry here, so back counts as pressed on the home page even though
        // the WebView could go back.
        shadowOf(webView).pushEntryToHistory(HOME + "doctors");
        shadowOf(webView).pushEntryToHistory(HOME);
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoHistoryTheToastComesAgainAfterTwoSeconds() {
        activity.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        // Moving the clock two seconds ends the exit window, so the next press shows a second
        // toast instead of finishing.
        ShadowLooper.idleMainLooper(2, SECONDS);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private boolean click(String url) {
        // The handler returns the parsed Uri whatever method is invoked, so getUrl yields the
        // clicked link; a method with another return type would throw ClassCastException.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, request);
    }

    private static long reviewRequests() {
        // Review requests are seen only through log messages containing this text.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("requestInAppReview")).count();
    }
}
