/*
 * A pool with zero threads must be refused with IllegalArgumentException.
 */
package net;

import org.junit.Test;

public class NetworkTaskPoolTest {
    @Test(expected = IllegalArgumentException.class)
    public void refusesPoolWithoutThreads () {
        new NetworkTaskPool(0);
    }
}
