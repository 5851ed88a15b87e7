/*
 * Immutable bundle of mobile settings: whether sheet images may be cached, plus the floor and
 * ceiling of their maximum age.
 */
package com.elverel.api.webclient.viewmodels;

public class MobileSettingsViewModel {

    /**
     * This flag is boxed, so unlike the two int bounds it can be null.
     */
    public final Boolean sheetImageCachingAllowed;
    public final int sheetImageMaxAgeFloor;
    public final int sheetImageMaxAgeCeiling;
    
    public MobileSettingsViewModel(Boolean sheetImageCachingAllowed, int sheetImageMaxAgeFloor,
                                    int sheetImageMaxAgeCeiling) {
        this.sheetImageCachingAllowed = sheetImageCachingAllowed;
        this.sheetImageMaxAgeFloor = sheetImageMaxAgeFloor;
        this.sheetImageMaxAgeCeiling = sheetImageMaxAgeCeiling;
    }
}
