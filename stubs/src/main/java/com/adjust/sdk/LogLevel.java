// Stand-in for the Adjust SDK's log level.
package com.adjust.sdk;

/**
 * Only WARN here; the SDK defines more levels.
 */
public enum LogLevel {
    WARN
}
