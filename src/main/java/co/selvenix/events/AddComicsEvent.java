/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package co.selvenix.events;

public class AddComicsEvent {}
