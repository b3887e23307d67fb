// Stand-in for DSBridge's wendu.dsbridge.DWebView (the library is not served), written from the SDK's calls:
// a WebView whose page calls registered Java objects as window._dsbridge.call("namespace.method", jsonArgs)
// ("method" alone for the namespace ""), and whose callHandler calls a page function.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        objects.remove(namespace);
    }

    /** The page's entry: runs the registered object's @JavascriptInterface method, args parsed from JSON. */
    @JavascriptInterface
    public String call(String method, String args) {
        int dot = method.lastIndexOf('.');
        Object object = objects.get(method.substring(0, Math.max(dot, 0)));
        if (object == null) return null;
        try {
            for (Method m : object.getClass().getMethods()) {
                if (!m.getName().equals(method.substring(dot + 1)) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Object result = m.getParameterCount() == 0 ? m.invoke(object)
                        : m.invoke(object, args == null ? null : new JSONTokener(args).nextValue());
                // Returns the bare result text or null. DSBridge itself answers with a JSON object
                // holding code and data, and it also accepts asynchronous methods that take a
                // CompletionHandler, which this loop cannot invoke because it passes only one
                // argument.
                return result == null ? null : result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public void callHandler(String method, Object[] args, ValueCallback<String> handler) {
        String json = new JSONArray(Arrays.asList(args == null ? new Object[0] : args)).toString();
        evaluateJavascript(method + "(" + json.substring(1, json.length() - 1) + ")", handler);
    }
}
