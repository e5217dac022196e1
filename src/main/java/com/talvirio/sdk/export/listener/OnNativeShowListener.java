/*
 * Single callback reporting a template error as a code and message.
 */
package com.talvirio.sdk.export.listener;

public interface OnNativeShowListener {
    void onTemplateError(int errorCode, String errorMessage);
}
