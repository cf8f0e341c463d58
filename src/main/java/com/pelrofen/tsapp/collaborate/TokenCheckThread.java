/*
 * Runs CollaborateUtil.updateCollaborateDocInfo for the control's docToken on its own thread. On
 * success it sets docTokenValid, so checkDocToken starts no further threads; on failure the next
 * finished load can try again.
 */
package com.pelrofen.tsapp.collaborate;

class TokenCheckThread extends Thread
{
    final CollaborateListControl control;

    TokenCheckThread(CollaborateListControl control)
    {
        this.control = control;
    }

    @Override
    public void run()
    {
        if (CollaborateUtil.updateCollaborateDocInfo(control.activity, control.docToken,
                CollaborateUtil.getCollaborateSyncColumns())) {
            control.docTokenValid = true;
        }
    }
}
