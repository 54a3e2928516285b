/*
 * A Callable that also reports its parent thread's name, its own name and its creation time.
 */
package com.nexus.andromeda.systemmetric;

import java.time.LocalDateTime;
import java.util.concurrent.Callable;

public interface TrackableCallable<V> extends Callable<V> {
    public String getParentThreadName();
    public String getMyOwnName();
    public LocalDateTime getCreationDateTime();
}
