package com.elverel.core.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Service;

/**
 * Makes HTTP requests to the server's own services, passing on who the original caller was.
 */
@Service
public class HttpService
{
    /** The answer to a request: its status code and body. */
    public static class HttpResponse
    {
        public final int m_status;
        public final String m_body;

        public HttpResponse(int status, String body)
        {
            m_status = status;
            m_body = body;
        }
    }

    /**
     * GETs the URL. A null header value sends no such header.
     *
     * @param timeout the connect and read timeout in milliseconds
     */
    public HttpResponse get(String url, String userAgent, String originatingIp, String requestId, int timeout)
        throws IOException
    {
        HttpGet request = new HttpGet(url);
        // One timeout for connecting, for waiting on a pooled connection and for the gap between
        // data packets; it does not limit the total time, and 0 means no limit.
        request.setConfig(RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setConnectionRequestTimeout(timeout)
                .setSocketTimeout(timeout)
                .build());
        setHeader(request, "User-Agent", userAgent);
        setHeader(request, "X-ORIGINATING-IP", originatingIp);
        setHeader(request, "X-Request-Id", requestId);
        // A new client per call, closed together with the response, so no connection is reused
        // between calls.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(request))
        {
            // A response without a body gives "", never null; UTF-8 applies only when the response
            // names no charset.
            String body = response.getEntity() == null ? ""
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            // Any status, including 4xx and 5xx, is returned, not thrown.
            return new HttpResponse(response.getStatusLine().getStatusCode(), body);
        }
    }

    private static void setHeader(HttpGet request, String name, String value)
    {
        if (value != null)
        {
            request.setHeader(name, value);
        }
    }
}
