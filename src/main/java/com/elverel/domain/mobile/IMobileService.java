package com.elverel.domain.mobile;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * The mobile devices users enroll.
 */
public interface IMobileService
{
    /** Records the user's device screen, which decides how views are rendered for it. */
    void persistEnrollmentForViewOptions(IAuthenticatedUser user, Integer screenWidth, Integer screenHeight,
            Float pixelRatio);
}
