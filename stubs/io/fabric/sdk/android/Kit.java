// Stand-in for the crash-reporting service's kit type (Fabric), which no registry serves.
package io.fabric.sdk.android;

/**
 * A part of the crash-reporting service that Fabric.with starts.
 */
public abstract class Kit {
}
