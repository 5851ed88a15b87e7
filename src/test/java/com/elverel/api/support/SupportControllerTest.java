/*
 * Checks over plain HTTP that the running test server's status endpoint answers with one fixed
 * text.
 */
package com.elverel.api.support;

import static org.junit.Assert.assertEquals;

import com.elverel.testsupport.TestServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;

public class SupportControllerTest
{
    @Test
    public void checkStatusAnswersAlive() throws Exception
    {
        try (Scanner body = new Scanner(new URL(TestServer.url("/vizportal/check_status")).openStream(),
                                        StandardCharsets.UTF_8.name()))
        {
            // The \A delimiter makes next() return the whole body as one token, so the assertion
            // compares the complete answer, not its first word.
            assertEquals("vizportal is alive", body.useDelimiter("\\A").next());
        }
    }
}
