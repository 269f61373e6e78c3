/*
 * Stand-in for Mozilla's GeckoView browser engine, which no package registry reachable here
 * serves. Only the members that the app calls; it renders nothing (see README.md).
 */
package org.mozilla.geckoview;

public class GeckoResult<T> {
    private final T value;

    private GeckoResult(T value) {
        this.value = value;
    }

    /**
     * The value is kept but never readable, unlike GeckoView's then().
     */
    public static <U> GeckoResult<U> fromValue(U value) {
        return new GeckoResult<>(value);
    }
}
