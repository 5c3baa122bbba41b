/*
 * Dialog button handler that ends the game through MainActivity.exitGame when the button is
 * pressed.
 */
package com.quadania.loltd;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.exitGame();
    }
}
