package com.elverel.domain.content;

import java.util.List;

/**
 * The findings of checking a datasource file before it is published.
 */
public interface IDsPrecheck
{
    /**
     * Errors are listed apart from warnings.
     */
    List<String> getErrors();

    List<String> getWarnings();
}
