/*
 * Enumerates three HTTP request methods: GET, POST and DELETE.
 */
package app.ui;

public enum HttpMethod {
    GET,
    POST,
    DELETE,
}
