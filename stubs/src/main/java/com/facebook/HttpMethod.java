// Stand-in for Facebook Graph's HTTP method.
package com.facebook;

/**
 * Only GET here; the SDK also has POST and DELETE.
 */
public enum HttpMethod {
    GET
}
