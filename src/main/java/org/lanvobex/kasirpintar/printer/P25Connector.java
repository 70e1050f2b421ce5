/*
 * Manages one Bluetooth printer link with three volatile flags. connect starts a worker thread
 * that opens the socket, and disconnect either cancels that attempt or closes the open link.
 * Results reach the listener through a main-looper Handler. Callers must wait for
 * onConnectionSuccess before calling sendData, which writes synchronously on the calling thread
 * and throws while not connected.
 */
package org.lanvobex.kasirpintar.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth connector for receipt printers. It opens an RFCOMM socket on the Serial Port Profile
 * of a bonded printer on a background thread and writes raw ESC/POS bytes to it. Every listener
 * callback runs on the main thread, because the callers show dialogs and print from them.
 */
public class P25Connector {

    /**
     * Progress of a connection started with connect().
     */
    public interface P25ConnectionListener {
        void onStartConnecting();

        void onConnectionCancelled();

        void onConnectionSuccess(BluetoothSocket socket);

        void onConnectionFailed(String error);

        void onDisconnected();
    }

    // Serial Port Profile, the service Bluetooth receipt printers listen on
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final P25ConnectionListener mListener;
    /**
     * This Handler is bound to the main looper, and post routes every callback through it,
     * whichever thread calls post.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * mSocket is kept so that disconnect can close a socket still blocked in connect() on the
     * worker thread. mOutputStream is set only once the link is up.
     */
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    /**
     * The flags select the state: connecting, connected or idle. mCancelled tells the worker that
     * disconnect ran during its attempt, so the worker drops its result without a callback.
     */
    private volatile boolean mConnected = false;
    private volatile boolean mConnecting = false;
    private volatile boolean mCancelled = false;

    public P25Connector(P25ConnectionListener listener) {
        mListener = listener;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The output stream of the open socket, or null while not connected.
     */
    public OutputStream getOS() {
        return mOutputStream;
    }

    /**
     * Starts connecting to the printer. The outcome arrives through the listener.
     */
    public void connect(final BluetoothDevice device) throws P25ConnectionException {
        if (device == null) {
            throw new P25ConnectionException("Printer belum dipilih");
        }
        // A second attempt is rejected while one is running or a link is open, so a new socket is
        // not opened over the existing one.
        if (mConnecting) {
            throw new P25ConnectionException("Sedang menghubungkan ke printer");
        }
        if (mConnected) {
            throw new P25ConnectionException("Printer sudah terhubung");
        }
        mConnecting = true;
        // mCancelled is reset here so that a cancel from an earlier attempt does not stop this
        // one.
        mCancelled = false;
        // onStartConnecting is posted before the thread starts. Posts on one Handler run in order,
        // so it reaches the listener before the success or failure callback.
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onStartConnecting();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        // discovery slows the connection down
                        adapter.cancelDiscovery();
                    }
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    mSocket = socket;
                    // This blocks until the link is made or fails. If disconnect closes mSocket
                    // from another thread meanwhile, this call throws and the catch block handles
                    // it.
                    socket.connect();
                    OutputStream outputStream = socket.getOutputStream();
                    // This covers a cancel that arrives after connect() returns: the socket is
                    // closed and no success is posted, because disconnect already posted
                    // onConnectionCancelled.
                    if (mCancelled) {
                        tutup(socket);
                        return;
                    }
                    // The stream is stored before mConnected is set, so a caller that sees
                    // isConnected() true also gets a non-null getOS().
                    mOutputStream = outputStream;
                    mConnected = true;
                    mConnecting = false;
                    final BluetoothSocket terhubung = socket;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onConnectionSuccess(terhubung);
                        }
                    });
                } catch (final Exception e) {
                    // This also closes a socket that was created but never connected. mSocket is
                    // cleared so that disconnect does not close it a second time.
                    tutup(socket);
                    mSocket = null;
                    mConnecting = false;
                    // A failure caused by disconnect closing the socket is expected, so it is not
                    // reported; the listener already received onConnectionCancelled.
                    if (mCancelled) {
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onConnectionFailed("Gagal terhubung ke printer: " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Cancels a connection in progress, or closes the open one.
     */
    public void disconnect() throws P25ConnectionException {
        // While connecting, the socket is closed to break the blocking connect(). The worker then
        // sees mCancelled and posts nothing more.
        if (mConnecting) {
            mCancelled = true;
            mConnecting = false;
            tutup(mSocket);
            mSocket = null;
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onConnectionCancelled();
                }
            });
            return;
        }
        // Calling this when idle is an error rather than a no-op, so callers check isConnected()
        // first.
        if (!mConnected) {
            throw new P25ConnectionException("Printer tidak terhubung");
        }
        // State is cleared before the socket closes, so a later sendData fails its check instead
        // of reaching the stream.
        mConnected = false;
        mOutputStream = null;
        tutup(mSocket);
        mSocket = null;
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onDisconnected();
            }
        });
    }

    public void sendData(byte[] data) throws P25ConnectionException {
        if (!mConnected || mOutputStream == null) {
            throw new P25ConnectionException("Printer tidak terhubung");
        }
        try {
            // flush pushes the bytes out immediately. An IOException is rethrown as
            // P25ConnectionException carrying the cause's message, and the connection flags are
            // left as they are.
            mOutputStream.write(data);
            mOutputStream.flush();
        } catch (IOException e) {
            throw new P25ConnectionException("Gagal mengirim data ke printer: " + e.getMessage());
        }
    }

    /**
     * Close errors are only logged, so the failure and cancel paths that call this go on with
     * their cleanup.
     */
    private void tutup(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
