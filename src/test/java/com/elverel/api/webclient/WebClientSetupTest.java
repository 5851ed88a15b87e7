/*
 * Posts first-run setup with no session and expects it to be refused with error code 204.
 */
package com.elverel.api.webclient;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * First-run setup is refused while the licence key service refuses.
 */
public class WebClientSetupTest
{
    @Test
    public void initializingTheServerIsRefusedWithoutALicence()
    {
        WebClientFixture.Response answer = WebClientFixture.post("initializeServerWithLocalUser",
            "{\"username\":\"first\",\"displayName\":\"First\",\"encryptedPassword\":\"00\",\"keyId\":\"k\"}", null, true);
        // The code is checked with errorCode(), while answer.toString() serves as the message
        // shown on failure.
        assertEquals(answer.toString(), 204, answer.errorCode());
    }
}
