package com.zenrilix.wordturds;

/**
 * The GDPR dialog's done task. Running it does nothing, and the activity it keeps is never read.
 */
class DoneTaskRunnable implements Runnable {
    final WordTurdsActivity activity;
    DoneTaskRunnable(WordTurdsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        //nothing to do once the GDPR dialog is done
    }
}
