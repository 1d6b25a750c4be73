package com.sollevik.track.session;

public enum UploadType {
    
    /**
     * For full upload.
     */
    FULL,
    
    /**
     * For incremental upload.
     */
    INCREMENTAL;
}
