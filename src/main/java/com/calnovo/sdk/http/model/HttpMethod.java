package com.calnovo.sdk.http.model;

/** The HTTP methods that RequestTaskWrapper.build() turns into a request. */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
