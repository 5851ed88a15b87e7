/*
 * Holds the XML base, host and locale a revert publishes with. The Builder's fluent setters
 * collect the values and build hands them to the private constructor, so instances can only be
 * made through a Builder. Any value never set stays null, and nothing is checked.
 */
package com.elverel.model.workgroup.service.publishing;

import java.util.Locale;

import com.elverel.domain.content.IRevertResourceParams;

/**
 * The server address and locale a revert publishes with, made by its Builder.
 */
public class RevertResourceParams implements IRevertResourceParams
{
    private final String m_xmlBase;
    private final String m_host;
    private final Locale m_locale;

    /**
     * Copies the builder's fields at build time, so builder calls made afterwards do not change
     * params already built.
     */
    private RevertResourceParams(Builder builder)
    {
        m_xmlBase = builder.m_xmlBase;
        m_host = builder.m_host;
        m_locale = builder.m_locale;
    }

    @Override
    public String getXmlBase()
    {
        return m_xmlBase;
    }

    @Override
    public String getHost()
    {
        return m_host;
    }

    @Override
    public Locale getLocale()
    {
        return m_locale;
    }

    /**
     * Collects the values, then builds the params.
     */
    public static class Builder
    {
        private String m_xmlBase;
        private String m_host;
        private Locale m_locale;

        public Builder withXmlBase(String xmlBase)
        {
            m_xmlBase = xmlBase;
            return this;
        }

        public Builder withHost(String host)
        {
            m_host = host;
            return this;
        }

        public Builder withLocale(Locale locale)
        {
            m_locale = locale;
            return this;
        }

        /**
         * Each call returns a new instance from the builder's current values, so one builder can
         * produce several params objects.
         */
        public IRevertResourceParams build()
        {
            return new RevertResourceParams(this);
        }
    }
}
