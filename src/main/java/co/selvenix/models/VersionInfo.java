/*
 * Declares an empty class with no fields or methods.
 */
package co.selvenix.models;

public class VersionInfo {
}
