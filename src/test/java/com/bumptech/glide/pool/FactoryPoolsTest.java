/*
 * Runs FactoryPools under Robolectric with a Poolable item whose verifier records the last
 * recycled flag. The tests check that acquire builds through the factory when the pool is empty
 * and that acquire and release flip the flag. They also check that a size-1 pool and the list pool
 * refuse releases once full.
 */
package com.bumptech.glide.pool;

import static org.junit.Assert.*;

import androidx.core.util.Pools;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {
    static class Item implements FactoryPools.Poolable {
        /**
         * Stays null until the pool first calls setRecycled. The assertions unbox it, so a missing
         * call surfaces as an exception.
         */
        Boolean recycled;
        final StateVerifier state = new StateVerifier() {
            public void setRecycled(boolean r) { recycled = r; }
        };
        public StateVerifier getVerifier() { return state; }
    }

    @Test
    public void pooledTypeIsBuiltWhenEmptyAndMarkedOnAcquireAndRelease() {
        int[] built = {0};
        Pools.Pool<Item> pool = FactoryPools.threadSafe(1, () -> { built[0]++; return new Item(); });
        Item item = pool.acquire();
        assertFalse(item.recycled);
        assertTrue(pool.release(item));
        assertTrue(item.recycled);
        assertSame(item, pool.acquire());
        assertFalse(item.recycled);
        // The single slot is empty again after the previous acquire, so the factory builds a
        // second item.
        Item other = pool.acquire();
        assertEquals(2, built[0]);
        assertTrue(pool.release(item));
        // Item fills the pool's one slot, so releasing other is refused.
        assertFalse(pool.release(other));
    }

    @Test
    public void listPoolHoldsTwentyEmptiedLists() {
        Pools.Pool<List<String>> pool = FactoryPools.threadSafeList();
        List<String> list = pool.acquire();
        list.add("x");
        assertTrue(pool.release(list));
        assertSame(list, pool.acquire());
        // A released list comes back empty, although "x" was added before it was released.
        assertTrue(list.isEmpty());
        for (int i = 0; i < 20; i++) assertTrue(pool.release(new java.util.ArrayList<>()));
        // Twenty fresh lists fill the pool, so the twenty-first release is refused.
        assertFalse(pool.release(list));
    }
}
