package com.elverel.domain.content;

/**
 * A piece of content on a site that permissions, favorites and usage refer to.
 */
public interface IResource
{
    /**
     * The kinds of content. The order matters: callers switch on the ordinal.
     */
    enum Type
    {
        /**
         * Add new kinds only at the end: callers switch on the ordinal, so reordering changes what
         * they do.
         */
        WORKBOOK,
        VIEW,
        DATASOURCE,
        PROJECT
    }

    int getId();

    String getLuid();

    Type getType();
}
