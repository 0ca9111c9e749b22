package com.tc.eventbus;

/**
 * Sticky EventBus event posted when the user picks another app language.
 */
public class SetLanguage {

    private boolean change;

    public SetLanguage(boolean change) {
        this.change = change;
    }

    public boolean isChange() {
        return change;
    }
}
