package com.elverel.api.clientxml.impl;

import com.elverel.core.util.StreamBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * Delegates to Commons multipart parsing, but first wraps the request so that any boundary not
 * preceded by CRLF gets one. The parser requires that CRLF.
 */
public class ClientXmlMultipartResolver implements MultipartResolver, ServletContextAware {

    private CommonsMultipartResolver m_commonsMultipartResolver;
    private Pattern m_boundaryPattern;

    private Log m_logger = LogFactory.getLog(getClass());

    public ClientXmlMultipartResolver() {
        m_commonsMultipartResolver = new CommonsMultipartResolver();
        // The quotes around the boundary are optional. The group stops at the next ';' or '"', so
        // a quoted value does not keep the closing quote.
        m_boundaryPattern = Pattern.compile("boundary=\"?([^;\"]*)\"?");
    }

    @Override
    public boolean isMultipart(HttpServletRequest httpServletRequest) {
        String contentType = httpServletRequest.getContentType();
        // Compares in lower case, so "Multipart/Form-Data" is also accepted.
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            return true;
        }
        return false;
    }

    @Override
    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest httpServletRequest) {
        HttpServletRequest wrappedServletRequest = new BoundaryRepairingHttpServletRequestWrapper(httpServletRequest);
        return m_commonsMultipartResolver.resolveMultipart(wrappedServletRequest);
    }

    @Override
    public void cleanupMultipart(MultipartHttpServletRequest multipartHttpServletRequest) {
        m_commonsMultipartResolver.cleanupMultipart(multipartHttpServletRequest);
    }

    @Override
    public void setServletContext(ServletContext servletContext) {
        m_commonsMultipartResolver.setServletContext(servletContext);
    }

    // Used to wrap HttpServletRequest and return a transformed InputStream that repairs the
    // multipart boundary.
    class BoundaryRepairingHttpServletRequestWrapper extends HttpServletRequestWrapper {

        public BoundaryRepairingHttpServletRequestWrapper(HttpServletRequest request) {
            super(request);
        }

        @Override
        public ServletInputStream getInputStream() throws IOException {
            // If no boundary is found, the raw stream is used unchanged and no repair happens.
            byte[] boundary = getBoundary(getRequest());
            if (boundary != null && m_logger.isDebugEnabled()) {
                m_logger.debug(new StringBuilder("Multipart boundary is ")
                        .append(new String(boundary, StandardCharsets.ISO_8859_1))
                        .toString());
            }
            if (boundary == null) {
                m_logger.warn("Multipart boundary cannot be determined. Falling back to original input stream.");
                return getRequest().getInputStream();
            } else {
                m_logger.debug("Wrapping input stream in BoundaryRepairingInputStream.");
                return new BoundaryRepairingInputStream(getRequest().getInputStream(), boundary);
            }
        }

        @Override
        public int getContentLength() {
            // We do not know the content length until we finish copying.
            return -1;
        }

        private byte[] getBoundary(ServletRequest request) {
            byte[] boundary = null;
            String contentType = request.getContentType();
            if (contentType != null) {
                Matcher boundaryMatcher = m_boundaryPattern.matcher(contentType);
                if (boundaryMatcher.find()) {
                    // Body delimiters are "--" plus the header value. For example, boundary=abc is
                    // searched for as "--abc", which is 5 bytes.
                    String boundaryString = new StringBuilder("--").append(boundaryMatcher.group(1).trim()).toString();
                    boundary = boundaryString.getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            return boundary;
        }

    }

    /**
     * Supports only read(byte[], int, int). Every other read or positioning method throws, so it
     * works only with callers that use bulk reads.
     */
    static class BoundaryRepairingInputStream extends ServletInputStream {

        private static final byte[] CRLF = {(byte) '\r', (byte) '\n'};

        private InputStream m_stream;
        private byte[] m_boundary;
        private StreamBuffer m_streamBuffer;

        private Log m_logger = LogFactory.getLog(this.getClass());

        public BoundaryRepairingInputStream(InputStream stream, byte[] boundary) {
            m_stream = stream;
            m_boundary = boundary;
        }

        @Override
        public int read() throws IOException {
            throw new UnsupportedOperationException();
        }

        public boolean isFinished() { throw new UnsupportedOperationException(); }
        public boolean isReady() { throw new UnsupportedOperationException(); }
        public void setReadListener(javax.servlet.ReadListener listener) { throw new UnsupportedOperationException(); }

        @Override
        public int read(byte[] bytes) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] outputBuffer, int outputBufferOffset, int bytesRequested) throws IOException {

            // Creating a buffer at least as large as bytesRequested, plus the boundary size,
            // plus the size of CRLF, guarantees we always have enough buffer for the largest
            // possible boundary + CRLF combined matched + filled of bytesRequested.
            //
            // - bytesRequested (guarantees full fill of requested bytes)
            // + boundary.length (guarantees we can always see bytesRequested after a boundary)
            // + 2 (guarantees we can always insert CRLF before boundary, which is
            // after bytesRequested bytes, respecting the above rules for size of buffer)
            int bytesRequiredInBuffer = bytesRequested + m_boundary.length + 2;
            // The buffer is sized on the first call only. A later call asking for more bytes uses
            // that fixed capacity.
            if (m_streamBuffer == null) {
                m_streamBuffer = new StreamBuffer(bytesRequiredInBuffer);
            }

            // Always fill buffer as much as possible.
            int bytesToFill = bytesRequiredInBuffer - m_streamBuffer.size();
            if (bytesToFill > 0) {
                m_streamBuffer.fillFromStream(m_stream, bytesToFill);
            }

            // If we are at EOF return -1 (bytesRead)
            if (m_streamBuffer.size() == 0) {
                return -1;
            }

            int bytesRead = 0;
            while (bytesRead < bytesRequested && m_streamBuffer.size() > 0) {

                int boundaryPos = -1;

                // Always check location after first two bytes, since inserting CRLF before
                // first bytes makes no sense. It would indicate an empty pre-amble.
                // Boundary will always be available at this point given that
                // bytesRequested + boundary.length + 2 is smaller than the
                // buffer size and that we always fill the buffer on each read call.
                if (m_streamBuffer.size() > 2) {
                    // Starts the search at offset 2 so that matchAt(boundaryPos - 2) never looks
                    // before the buffer start. A boundary in the first two bytes is therefore
                    // never repaired.
                    boundaryPos = m_streamBuffer.indexOf(m_boundary, 2);
                }

                if (boundaryPos != -1) {

                    // If the boundary is not preceded by CRLF, insert a CRLF.
                    if (!m_streamBuffer.matchAt(CRLF, boundaryPos - 2)) {
                        m_logger.debug("Malformed boundary detected; inserting CRLF.");
                        m_streamBuffer.insert(CRLF, boundaryPos);
                        // Moves past the inserted CRLF so boundaryPos points at the boundary
                        // again. The same boundary then matches as already repaired and is not
                        // fixed twice.
                        boundaryPos += 2;
                    }
                }

                // Again, because we fill the StreamBuffer on every read, we are guaranteed
                // to either fully satisfy the bytesRequested, or have a matched boundary.
                int bytesToReadFromBuffer;
                if (boundaryPos == -1) {
                    bytesToReadFromBuffer = bytesRequested - bytesRead;
                } else {
                    // We limit the bytesRead to the location of the boundary.
                    bytesToReadFromBuffer = Math.min(bytesRequested - bytesRead, boundaryPos + m_boundary.length);
                }

                int bytesReadFromBuffer = m_streamBuffer.read(outputBuffer, outputBufferOffset,
                                bytesToReadFromBuffer);

                bytesRead += bytesReadFromBuffer;
                outputBufferOffset += bytesReadFromBuffer;
            }

            // Can return fewer than bytesRequested when the stream ends. A later call with an
            // empty buffer returns -1.
            return bytesRead;
        }

        @Override
        public long skip(long n) throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public int available() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public void close() throws IOException {
            m_stream.close();
        }

        @Override
        public synchronized void mark(int readLimit) {
            throw new UnsupportedOperationException();
        }

        @Override
        public synchronized void reset() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean markSupported() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int readLine(byte[] buffer, int offset, int length) throws IOException {
            throw new UnsupportedOperationException();
        }

    }

}
