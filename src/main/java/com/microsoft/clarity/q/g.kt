package com.microsoft.clarity.q

/**
 * A place that files are kept under; e is the one kind there is.
 */
interface g
