package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.call;
import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.form;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.admin.IServerInitializationService;
import com.elverel.testsupport.TestServer;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The first administrator (POST /initialuser) can't be made while the licence is refused, and an
 * untrusted caller is refused before that.
 */
public class InitialUserTest
{
    @Test
    public void firstAdminIsRefusedByTheLicenceAndForAnUntrustedCaller() throws Exception
    {
        // The same body for both calls; only the forwarded address differs.
        byte[] body = form("session_id", "s", "username", "admin", "display_name", "Admin", "encrypted_password", "00")
            .getBytes(StandardCharsets.UTF_8);
        ClientXmlFixture.Answer local = call("POST", "/initialuser", null, "application/x-www-form-urlencoded", body);
        // This machine is trusted; the licence key service refuses the licence the first admin needs.
        assertTrue(local.body, expect(500, local).contains("<details>ServerUnlicensedException</details>"));
        // Marked as coming from elsewhere, the call must get 400 instead of the licence's 500.
        ClientXmlFixture.Answer remote = call("POST", "/initialuser", null, "application/x-www-form-urlencoded", body,
                                              "X-Forwarded-For", "203.0.113.7");
        assertTrue(expect(400, remote).contains("Request must come from the primary or a worker."));
        // Neither call may leave the server initialized.
        assertFalse(TestServer.bean(IServerInitializationService.class).isServerInitializated());
    }
}
