package com.bumptech.glide.pool;

/**
 * Tracks whether a pooled object is recycled. A pooled type ({@link FactoryPools.Poolable}) hands
 * its own out through getVerifier().
 */
public abstract class StateVerifier {

    public abstract void setRecycled(boolean isRecycled);
}
