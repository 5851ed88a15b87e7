/*
 * Creates an upload, takes its guid from the create answer, and writes two chunks at explicit byte
 * offsets. The total attribute must grow with each chunk, and the status call must report the
 * final size.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.call;
import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static com.elverel.api.clientxml.ClientXmlFixture.post;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A chunked upload: create, write two chunks, read the status.
 */
public class FileUploadTest
{
    @Test
    public void chunksAppendToTheUpload() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        String created = expect(200, post("/file_uploads/create", session));
        // The guid attribute of the create answer names the upload in every later path.
        Matcher id = Pattern.compile("guid=\"([^\"]+)\"").matcher(created);
        assertTrue(created, id.find());
        // The first chunk starts at offset 0, and "hello " is 6 UTF-8 bytes, so total becomes 6.
        String first = expect(200, call("POST", "/file_uploads/" + id.group(1) + "/write?offset=0", session,
                                        "application/octet-stream", "hello ".getBytes(StandardCharsets.UTF_8)));
        assertTrue(first, first.contains("total=\"6\""));
        // Offset 6 equals the bytes written so far. "world" adds 5, which makes 11.
        expect(200, call("POST", "/file_uploads/" + id.group(1) + "/write?offset=6", session,
                         "application/octet-stream", "world".getBytes(StandardCharsets.UTF_8)));
        // Status reads the same total that the writes built, 6 + 5 = 11.
        String status = expect(200, get("/file_uploads/" + id.group(1) + "/status", session));
        assertTrue(status, status.contains("total=\"11\""));
    }
}
