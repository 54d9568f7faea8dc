package com.bumptech.glide.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Static methods and interfaces for creating pools whose objects are built by a factory
 * and reset before they are returned to the pool.
 *
 * <p> Pools created without a resetter use a no op resetter.
 */
public final class FactoryPools {
    /**
     * Shared resetter for pools built without one. It does nothing, so instances go back to the
     * pool with their state unchanged.
     */
    private static final g<Object> a = new g<Object>() {
        @Override
        public void a(Object object) {

        }
    };

    /**
     * Pool of at most size instances of a type implementing f. The factory fills it when it is
     * empty, and the shared no-op resetter is used.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public static <T extends f> Pools.Pool<T> a(int size, d<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool(size);
        return a(pool, factory);
    }

    /**
     * Returns a {@link Pools.Pool} that creates a new {@link ArrayList} if the pool is empty and
     * clears the list before returning it to the pool, using a size of 20.
     */
    @SuppressWarnings("unused")
    public static <T> Pools.Pool<List<T>> b() {
        return a(20 /* size */);
    }

    /**
     * Returns a {@link Pools.Pool} that creates a new {@link ArrayList} if the pool is empty and
     * clears the list before returning it to the pool.
     *
     * @param size The number of objects the pool will keep around.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public static <T> Pools.Pool<List<T>> a(int size) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool(size);

        d<List<T>> factory = new d<List<T>>() {
            @Override
            public List<T> a() {
                return new ArrayList<>();
            }
        };

        g<List<T>> resetter = new g<List<T>>() {
            @Override
            public void a(List<T> object) {
                object.clear();
            }
        };

        return FactoryPools.a(pool, factory, resetter);
    }


    /**
     * Types implementing f get the shared no-op resetter.
     */
    private static <T extends f> Pools.Pool<T> a(Pools.Pool<T> pool, d<T> factory) {
        return a(pool, factory, FactoryPools.<T>a());
    }

    private static <T> Pools.Pool<T> a(Pools.Pool<T> pool, d<T> factory,
                                             g<T> resetter) {
        return new e<>(pool, factory, resetter);
    }

    /**
     * The unchecked cast cannot fail at use, because the shared resetter never reads its argument.
     */
    @SuppressWarnings("unchecked")
    private static <T> g<T> a() {
        return (g<T>) a;
    }

    private static final class e<T> implements Pools.Pool<T> {
        private final g<T>     b;
        private final d<T>  a;
        private final Pools.Pool<T> c;

        e(Pools.Pool<T> pool, d<T> factory, g<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            // The underlying pool gives null when it is empty, and the factory then builds a fresh
            // instance.
            T result = c.acquire();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marks the instance as not recycled on every acquire, whether it came from the pool
            // or the factory.
            if (result instanceof FactoryPools.f) {
                ((FactoryPools.f) result).d().a(false);
            }
            return result;
        }


        @Override
        public boolean release(T instance) {
            // Marking as recycled and resetting both happen before the offer to the underlying
            // pool. The return value is that pool's answer on whether it kept the instance.
            if (instance instanceof FactoryPools.f) {
                ((FactoryPools.f) instance).d().a(true);
            }
            b.a(instance);
            return c.release(instance);
        }
    }

    /**
     * Creates new instances of {@code T} as necessary.
     */
    @SuppressWarnings("unused")
    public interface d<T> {
        T a();
    }


    /**
     * Resets pooled instances to allow them to be eligible for reuse later.
     */
    @SuppressWarnings("unused")
    public interface g<T> {
        void a(T object);
    }


    /**
     * A pooled type whose recycled state is updated when it is taken from or returned to a pool.
     */
    @SuppressWarnings("unused")
    public interface f {
        c_2 d();
    }
}
