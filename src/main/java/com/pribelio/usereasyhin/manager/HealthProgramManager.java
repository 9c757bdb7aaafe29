/*
 * Process-wide holder for health-program state: a lazily created singleton keeps an enabled flag,
 * a loaded flag and the current program entity. fetchStatus asks HealthProgramRepository for the
 * health privilege and writes the boolean it delivers into loaded. enabled and program change only
 * through their setters.
 */
package com.pribelio.usereasyhin.manager;

import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.entity.HealthProgramEntity;
import com.pribelio.usereasyhin.utils.HealthProgramRepository;

public class HealthProgramManager {
    private static HealthProgramManager instance;

    private boolean enabled;
    private boolean loaded;
    private HealthProgramEntity program;

    private HealthProgramManager() {
    }

    public static HealthProgramManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls all receive the same
        // instance.
        synchronized (HealthProgramManager.class) {
            if (instance == null) {
                instance = new HealthProgramManager();
            }
            return instance;
        }
    }

    public void fetchStatus() {
        HealthProgramRepository.checkHealthPrivilege()
                .subscribe(new EHSingleObserve() {
                    @Override
                    public void onSuccess(Object o) {
                        handleLoaded((Boolean) o);
                    }

                    // The base observer sees the value before loaded is set. An error leaves
                    // loaded unchanged.
                    public void handleLoaded(Boolean o) {
                        super.onSuccess(o);
                        loaded = o;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setProgram(HealthProgramEntity program) {
        this.program = program;
    }

    public HealthProgramEntity getProgram() {
        return program;
    }
}
