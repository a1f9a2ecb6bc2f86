/*
 * Lists the phone's paired Bluetooth devices and sends a text to one of them over an RFCOMM
 * socket. onCreate reads the extras and wires the list click, then lists the devices at once or
 * first asks for permission. The permission reply and the enable-Bluetooth reply both lead back to
 * showPairedDevices. The devices list and the shown rows share indices, so a click position picks
 * the device. print disables the list, connects on a worker thread, and reports on the UI thread:
 * it finishes on success and re-enables the list on failure.
 */
package com.aldalia.printproject;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldalia.MargApp;
import com.aldalia.activity.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Bluetooth printing. The paired devices are listed; the one chosen is kept as the printer
 * ("PrinterAddress"). A caller that hands over a text ("PrintMsg", with "headerText" for the
 * title) has it printed on the kept printer at once, or on the device chosen from the list;
 * without a text the screen only sets up the printer. The text goes over a serial-port (SPP)
 * RFCOMM connection.
 */
public class BluetoothPrinterActivity extends AppCompatActivity {

    /**
     * The standard Serial Port Profile service id, which serial printers offer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The two request codes keep the permission reply apart from the enable-Bluetooth reply.
     */
    private static final int REQUEST_CONNECT = 1;
    private static final int REQUEST_ENABLE = 2;

    /**
     * Refilled by showPairedDevices in the same order as the list rows, so a clicked position
     * indexes it directly. It is cleared first so that listing again does not add duplicates.
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    private TextView tvStatus;
    private ListView lvDevices;
    /**
     * Null or empty means the screen only sets up the printer.
     */
    private String printMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_printer);
        TextView tvHeader = findViewById(R.id.tvHeader);
        tvStatus = findViewById(R.id.tvStatus);
        lvDevices = findViewById(R.id.lvDevices);
        String header = getIntent().getStringExtra("headerText");
        tvHeader.setText(header == null ? "Printer Setup" : header);
        printMsg = getIntent().getStringExtra("PrintMsg");
        // Null on a device without Bluetooth; showPairedDevices checks for that before any other
        // use.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                // Saved before printing, so the choice is kept even when the print then fails.
                MargApp.savePreferences("PrinterAddress", device.getAddress());
                if (printMsg == null || printMsg.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Printer " + device.getName() + " is set", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    print(device);
                }
            }
        });

        // Without the permission, listing waits for onRequestPermissionsResult.
        if (mayConnect()) {
            showPairedDevices();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_CONNECT);
        }
    }

    /** From Android 12 on, an app that targets it needs the Bluetooth connect permission. */
    private boolean mayConnect() {
        // Example: on an Android 12 device running an app whose targetSdkVersion is 30, the second
        // test is true, so no permission is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission state again instead of reading grantResults; a denial leaves the
        // message and an empty list.
        if (requestCode == REQUEST_CONNECT) {
            if (mayConnect()) {
                showPairedDevices();
            } else {
                tvStatus.setText("Printing needs the Bluetooth permission");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the adapter itself rather than resultCode. If the user declines, nothing is listed
        // and the "Turn on Bluetooth" status stays.
        if (requestCode == REQUEST_ENABLE && bluetoothAdapter.isEnabled()) {
            showPairedDevices();
        }
    }

    /**
     * Lists the paired devices. With a text to print and the kept printer among them, printing
     * starts on it straight away.
     */
    private void showPairedDevices() {
        if (bluetoothAdapter == null) {
            tvStatus.setText("This device has no Bluetooth");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            tvStatus.setText("Turn on Bluetooth to use the printer");
            // Listing resumes in onActivityResult once Bluetooth is on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
            return;
        }
        devices.clear();
        devices.addAll(bluetoothAdapter.getBondedDevices());
        ArrayList<String> names = new ArrayList<>();
        BluetoothDevice kept = null;
        // The "" default matches no address, so without a kept printer kept stays null.
        String keptAddress = MargApp.getPreferences("PrinterAddress", "");
        for (BluetoothDevice device : devices) {
            names.add(device.getName() + "\n" + device.getAddress());
            if (device.getAddress().equals(keptAddress)) {
                kept = device;
            }
        }
        lvDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        if (devices.isEmpty()) {
            tvStatus.setText("No paired printer: pair the printer in the Bluetooth settings first");
        } else if (kept != null && printMsg != null && !printMsg.isEmpty()) {
            print(kept);
        } else {
            tvStatus.setText("Choose the printer");
        }
    }

    /** Connects to the printer and writes the text, away from the screen's thread. */
    private void print(final BluetoothDevice device) {
        final String name = device.getName();
        tvStatus.setText("Printing on " + name + "...");
        // Disabled so that a second print cannot start while this one connects.
        lvDevices.setEnabled(false);
        // connect() blocks until the printer answers or fails, so the work runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    OutputStream out = socket.getOutputStream();
                    // getBytes() uses the platform's default charset.
                    out.write(printMsg.getBytes());
                    out.flush();
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    // The socket is closed in every case, including after a failed connect.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Copied into a final variable so the UI-thread Runnable can read it.
                final String failure = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure keeps the screen open with the list enabled, so the user can
                        // try the same printer or another one.
                        if (failure == null) {
                            Toast.makeText(getApplicationContext(), "Printed on " + name, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            lvDevices.setEnabled(true);
                            tvStatus.setText("Could not print on " + name + " (" + failure + "). Check that the printer is on, then choose it again");
                        }
                    }
                });
            }
        }).start();
    }
}
