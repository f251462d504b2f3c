/*
 * Declares no methods; CameraPreview keeps one in a public field.
 */
package com.selverel;

public interface PreviewHook {
}
