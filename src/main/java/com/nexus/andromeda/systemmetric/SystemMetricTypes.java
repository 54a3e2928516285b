/*
 * The kinds of metric: thread creation and function calls.
 */
package com.nexus.andromeda.systemmetric;

public enum SystemMetricTypes {
    THREAD, FUNCTION_CALL
}
