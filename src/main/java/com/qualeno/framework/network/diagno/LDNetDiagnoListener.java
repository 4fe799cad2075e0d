/*
 * Receives LDNetDiagnoService's output on the main thread: many updates, then one final call.
 */
package com.qualeno.framework.network.diagno;

/**
 * Hears a network diagnosis: each step's text as it runs, then the whole log.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoUpdated(String currentStep);

    void OnNetDiagnoFinished(String log);
}
