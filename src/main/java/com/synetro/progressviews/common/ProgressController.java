package com.synetro.progressviews.common;

/**
 * Implemented by progress views so callers can drive them uniformly.
 */
public interface ProgressController {

    /**
     * Used for setting a progress.
     *
     * @param progress the new progress value.
     */
    void setProgress(float progress);

    /**
     * Used for resetting a progress.
     */
    void reset();
}
