/*
 * Enumerates three actions on content: web authoring launch, delete, download.
 */
package com.elverel.api.webclient;

public enum ContentAction {
    LaunchWebAuthoring,
    Delete,
    Download
}
