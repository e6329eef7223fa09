/*
 * Declares no members, only a public no-argument constructor.
 */
package com.mireno.dzlife.event;

public final class ApiConstants {

    public ApiConstants() {
    }
}
