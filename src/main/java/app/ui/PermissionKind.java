/*
 * The two kinds of permission a request can ask for: read or publish.
 */
package app.ui;

public enum PermissionKind
{
    READ, PUBLISH;
}
