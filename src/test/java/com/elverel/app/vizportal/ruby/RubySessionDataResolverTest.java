/*
 * Checks that session data made by the resolver round-trips through its string form. The first
 * expiry is replaced by a later one, and the user, CSRF token, remote address and embedding
 * defaults are kept.
 */
package com.elverel.app.vizportal.ruby;

import static org.junit.Assert.assertEquals;

import com.elverel.domain.user.auth.ISessionDataResolver;
import com.elverel.domain.user.auth.impl.SignedInFixture;
import com.elverel.domain.user.impl.UserEntity;
import com.elverel.testsupport.TestServer;

import java.util.Date;
import java.util.Map;

import org.joda.time.DateTime;
import org.jruby.RubyHash;
import org.jruby.RubySymbol;
import org.jruby.RubyTime;
import org.junit.Test;

public class RubySessionDataResolverTest
{
    @Test
    public void sessionDataSurvivesMarshalAndKeepsTheLatestExpiry()
    {
        ISessionDataResolver resolver = TestServer.bean(ISessionDataResolver.class);
        UserEntity user = SignedInFixture.newUser("pw");
        DateTime first = new DateTime(2030, 1, 2, 3, 4, 5, 0);
        DateTime later = first.plusHours(4);

        // Makes default session data, sets the first expiry on it and gets the string form back.
        String made = resolver.updateExpiryTime(first,
            resolver.generateDefaultSessionData(user, null, false, "10.0.0.1", "csrf-token"));
        // Reads that string back and sets an expiry 4 hours later, so the final data must carry
        // the later time.
        String updated = resolver.updateExpiryTime(later, resolver.getWGSessionData(made));

        RubyHash read = (RubyHash) resolver.getWGSessionData(updated);
        assertEquals((long) user.getId(), value(read, "user_id"));
        assertEquals("csrf-token", value(read, "_csrf_token"));
        assertEquals("10.0.0.1", value(read, "remote_ip"));
        // The expiry read back is the later one, compared as a java.util.Date.
        assertEquals(later.toDate(), value(read, "expires_at"));
        // The default data has a nested embedding map whose width, keyed by a Ruby symbol, is 800.
        assertEquals(800L, ((Map<?, ?>) value(read, "embedding")).get(RubySymbol.newSymbol(read.getRuntime(), "width")));
    }

    private static Object value(RubyHash hash, String symbol)
    {
        // Keys are Ruby symbols, so a plain Java string would not match. RubyTime values are
        // turned into java.util.Date so that they compare with Date values.
        Object value = hash.get(RubySymbol.newSymbol(hash.getRuntime(), symbol));
        return value instanceof RubyTime ? ((RubyTime) value).getJavaDate() : value;
    }
}
