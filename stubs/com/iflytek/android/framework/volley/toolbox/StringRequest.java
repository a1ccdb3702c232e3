// Stand-in for the Android framework's volley toolbox StringRequest: a request whose reply is
// the body as text (charset from the Content-Type, UTF-8 if none).
package com.iflytek.android.framework.volley.toolbox;

import com.iflytek.android.framework.volley.Request;
import com.iflytek.android.framework.volley.Response;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parseResponse(byte[] data, String charset) {
        return new String(data, Charset.forName(charset));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
