/*
 * Fetches the thumbnails of the fixture's Sales workbook and of its Sheet1 view, and checks each
 * answer's bytes for the PNG signature.
 */
package com.elverel.api.clientxml;

import static com.elverel.api.clientxml.ClientXmlFixture.expect;
import static com.elverel.api.clientxml.ClientXmlFixture.get;
import static org.junit.Assert.assertTrue;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.impl.SessionEntity;

import org.junit.Test;

/**
 * Thumbnails of a workbook and of one of its views are PNG images.
 */
public class ThumbnailTest
{
    @Test
    public void workbookAndViewThumbnailsArePng() throws Exception
    {
        SessionEntity session = ClientXmlFixture.session(IUser.SiteRole.PUBLISHER, false);
        ClientXmlFixture.publishContent(session);

        for (String path : new String[] {"/thumb/workbooks/Sales", "/thumb/views/Sales/Sheet1"})
        {
            ClientXmlFixture.Answer thumb = get(path, session);
            expect(200, thumb);
            // A PNG begins with byte 0x89 and then the letters PNG, so bytes 1 to 3 are compared.
            // The length test guards that indexing and asks for more than the 8 signature bytes.
            assertTrue(path, thumb.bytes.length > 8 && thumb.bytes[1] == 'P' && thumb.bytes[2] == 'N' && thumb.bytes[3] == 'G');
        }
    }
}
