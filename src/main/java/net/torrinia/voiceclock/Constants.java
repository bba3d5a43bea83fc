/*
 * Declares an empty final class with no fields or methods.
 */
package net.torrinia.voiceclock;

public final class Constants {
}
