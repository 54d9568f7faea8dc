package com.bumptech.glide.pool;

/**
 * Tracks whether a pooled object is recycled. A pooled type ({@link FactoryPools.f}) hands its own
 * out through d().
 */
public abstract class c_2 {

    public abstract void a(boolean isRecycled);
}
