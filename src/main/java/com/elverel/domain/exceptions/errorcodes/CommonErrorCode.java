package com.elverel.domain.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Error codes shared by every part of the lower layer. Values are sent to clients as numbers, so an
 * existing constant keeps its number; new entries continue after the last one.
 */
public enum CommonErrorCode implements IErrorCode
{
    /**
     * NONE (0) is the code of NotFoundException's no-argument form. Numbers must stay unique,
     * since clients map them back.
     */
    NONE(0),
    UNEXPECTED_ERROR_OCCURRED(1),
    UNEXPECTED_NULL_OR_EMPTY_PARAMETER(2),
    UNEXPECTED_PARAMETER_VALUE(3),
    MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED(4),
    MALFORMED_JSON(5),
    INVALID_FILTER_OPERATOR(6),
    INVALID_SORT_CLAUSE_FIELD_NAME(7),
    INVALID_NUMBER_ORDER_CLAUSES(8),
    CALLING_USER_INSUFFICIENT_PERMISSIONS(9),
    FEATURE_NOT_ENABLED(10),
    FILE_SIZE_TOO_LARGE(11),
    IN_PROGRESS(12),
    INVALID_SESSION(13),
    LOGIN_FAILED(14),
    KERBEROS_SSO_FAILURE(15),
    SSPI_SSO_FAILURE(16),
    OPEN_ID_FAILURE(17),
    CLIENT_CERTIFICATE_LOGIN_NOT_ENABLED(18),
    OPERATION_REQUIRES_ACTIVE_DIRECTORY_AUTH_TYPE(19),
    AD_GROUP_NOT_FOUND(20),
    SYSTEM_USER_NOT_FOUND(21),
    NOT_A_SITEROLE(22),
    ENCRYPTION_TOKEN_NOT_FOUND(23),
    MISSING_CONFIGURATION(24),
    /**
     * Add new codes above this semicolon, starting from 25, the next unused number.
     */
    ;

    private final int m_errorCode;

    CommonErrorCode(int errorCode)
    {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return m_errorCode;
    }
}
