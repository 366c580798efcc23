package tele.cine.tv;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's web view keeps no frame and refuses focus, where a device's takes both as any view
 * does. This shadow gives it a view's frame and focus, and keeps the key events that reach it,
 * which a device's web view hands to the page.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

    static final List<KeyEvent> keysToPage = new ArrayList<>();

    @RealObject
    private WebView webView;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(AsView.class, webView).setFrame(left, top, right, bottom);
    }

    @Implementation
    protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return reflector(AsView.class, webView).requestFocus(direction, previouslyFocusedRect);
    }

    @Implementation
    protected boolean dispatchKeyEvent(KeyEvent event) {
        keysToPage.add(event);
        return true;
    }

    @ForType(View.class)
    interface AsView {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);

        @Direct
        boolean requestFocus(int direction, Rect previouslyFocusedRect);
    }
}
