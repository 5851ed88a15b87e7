package com.elverel.api.webclient.remoting;

import org.codehaus.jackson.JsonNode;

/**
 * Reads data from parsed Json node.
 */
interface IValueReader
{
    /**
     * Turns one JSON parameter node into the Java object passed to the API method.
     */
    Object readValue(JsonNode node);
}
