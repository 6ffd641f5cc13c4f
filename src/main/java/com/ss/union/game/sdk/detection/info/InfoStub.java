/*
 * Empty package-private class with no members or behavior.
 */
package com.ss.union.game.sdk.detection.info;

class InfoStub {
}
