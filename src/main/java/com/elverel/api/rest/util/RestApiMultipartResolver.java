package com.elverel.api.rest.util;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileItemHeaders;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.ParameterParser;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * Reads the REST API's multipart/mixed requests (POST and PUT): each part names itself in its
 * Content-Disposition (name="request_payload" for the XML payload, a name and a filename for the
 * file). Unlike form uploads the disposition need not start with form-data. A part without a
 * filename becomes a parameter, a part with one a file.
 */
@Component
public class RestApiMultipartResolver extends CommonsMultipartResolver
{
    public RestApiMultipartResolver()
    {
        // Only POST and PUT bodies are parsed as multipart; requests with other methods are not
        // parsed here.
        setSupportedMethods("POST", "PUT");
    }

    @Override
    public boolean isMultipart(HttpServletRequest request)
    {
        String contentType = request.getContentType();
        // The parent's check for a supported method and multipart type must pass first. This
        // narrows it to multipart/mixed, so form-data requests are not parsed here. Locale.ENGLISH
        // keeps lowercasing stable under locales such as Turkish.
        return super.isMultipart(request) && contentType != null
            && contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/mixed");
    }

    @Override
    protected FileUpload newFileUpload(FileItemFactory fileItemFactory)
    {
        return new ServletFileUpload(fileItemFactory)
        {
            @Override
            protected String getFieldName(FileItemHeaders headers)
            {
                return dispositionParameter(headers, "name");
            }

            @Override
            protected String getFileName(FileItemHeaders headers)
            {
                return dispositionParameter(headers, "filename");
            }
        };
    }

    /**
     * @return the parameter of the part's Content-Disposition, whatever its disposition type, or null
     */
    private static String dispositionParameter(FileItemHeaders headers, String name)
    {
        String disposition = headers.getHeader("Content-Disposition");
        if (disposition == null)
        {
            return null;
        }
        ParameterParser parser = new ParameterParser();
        // Names are lowercased so NAME= or Filename= still match the lowercase lookup keys.
        parser.setLowerCaseNames(true);
        // Both ';' and ',' end a parameter; the leading disposition type is parsed too but never
        // looked up.
        Map<String, String> parameters = parser.parse(disposition, new char[] { ';', ',' });
        String value = parameters.get(name);
        return value == null ? null : value.trim();
    }
}
