/*
 * Declares an empty final class with no members, fields or behaviour.
 */
package com.welnelio.exchange2;

public final class Placeholder {
}
