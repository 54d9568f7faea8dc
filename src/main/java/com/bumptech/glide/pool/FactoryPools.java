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
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {

        }
    };

    /**
     * Pool of at most size instances of a {@link Poolable} type. The factory fills it when it is
     * empty, and the shared no-op resetter is used.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool(size);
        return build(pool, factory);
    }

    /**
     * Returns a {@link Pools.Pool} that creates a new {@link ArrayList} if the pool is empty and
     * clears the list before returning it to the pool, using a size of 20.
     */
    @SuppressWarnings("unused")
    public static <T> Pools.Pool<List<T>> threadSafeList() {
        return threadSafeList(20 /* size */);
    }

    /**
     * Returns a {@link Pools.Pool} that creates a new {@link ArrayList} if the pool is empty and
     * clears the list before returning it to the pool.
     *
     * @param size The number of objects the pool will keep around.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public static <T> Pools.Pool<List<T>> threadSafeList(int size) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool(size);

        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };

        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        };

        return build(pool, factory, resetter);
    }


    /**
     * Poolable types get the shared no-op resetter.
     */
    private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, FactoryPools.<T>emptyResetter());
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory,
                                             Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * The unchecked cast cannot fail at use, because the shared resetter never reads its argument.
     */
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>) EMPTY_RESETTER;
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Resetter<T> resetter;
        private final Factory<T> factory;
        private final Pools.Pool<T> pool;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The underlying pool gives null when it is empty, and the factory then builds a fresh
            // instance.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Marks the instance as not recycled on every acquire, whether it came from the pool
            // or the factory.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false);
            }
            return result;
        }


        @Override
        public boolean release(T instance) {
            // Marking as recycled and resetting both happen before the offer to the underlying
            // pool. The return value is that pool's answer on whether it kept the instance.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /**
     * Creates new instances of {@code T} as necessary.
     */
    @SuppressWarnings("unused")
    public interface Factory<T> {
        T create();
    }


    /**
     * Resets pooled instances to allow them to be eligible for reuse later.
     */
    @SuppressWarnings("unused")
    public interface Resetter<T> {
        void reset(T object);
    }


    /**
     * A pooled type whose recycled state is updated when it is taken from or returned to a pool.
     */
    @SuppressWarnings("unused")
    public interface Poolable {
        StateVerifier getVerifier();
    }
}
