package com.microsoft.clarity.q

/**
 * A place that files are kept under; BaseFolder is the one kind there is.
 */
interface FileStore
