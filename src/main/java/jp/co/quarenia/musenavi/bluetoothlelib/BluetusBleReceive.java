/*
 * Subclasses the Bluetus BleReceive decoder so that each batch of decoded messages passed to
 * discoveredMsg is forwarded to an optional BluetusBeaconListener. Batches arriving while no
 * listener is set are dropped.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import android.content.Context;

import jp.co.raldatro.bluetus.ble.library.BleReceive;

public class BluetusBleReceive extends BleReceive {

    private BluetusBeaconListener listener;

    public BluetusBleReceive(Context context, String decodeKey) {
        super(context, decodeKey);
    }

    @Override
    public void discoveredMsg(String[] messages) {
        if (listener != null) {
            listener.discoveredMsg(messages);
        }
    }

    public void setListener(BluetusBeaconListener listener) {
        this.listener = listener;
    }

    public interface BluetusBeaconListener {
        void discoveredMsg(String[] messages);
    }
}
