/*
 * Defines a Binder IPC contract through which a client hands the download service a
 * DownloadCallback to register or remove. DownloadBinderStub is the receiving side: a service
 * subclasses it, and onTransact decodes each incoming Parcel into the matching call. The nested
 * Proxy is the sending side, writing the interface token and the callback's binder before
 * transacting. Both sides must agree on the descriptor string and on codes 1 (register) and 2
 * (unregister); asInterface picks the stub itself for in-process callers and a Proxy otherwise.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.service;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder接口，服务间通信
 */
public interface DownloadBinder extends IInterface {
    /**
     * 注册进度监听器
     */
    void registerCallback(DownloadCallback callback) throws RemoteException;

    /**
     * 解注监听器
     */
    void unregisterCallback(DownloadCallback callback) throws RemoteException;

    public static abstract class DownloadBinderStub extends Binder implements DownloadBinder {

        /**
         * Binding the descriptor here is what lets queryLocalInterface in asInterface return this
         * object to callers in the same process.
         */
        public DownloadBinderStub() {
            this.attachInterface(this, "com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadBinder");
        }

        public static DownloadBinder getDefaultImpl() {
            return DownloadBinderStub.Proxy.sDefaultImpl;
        }

        /**
         * Returns null for a null binder, the local object cast directly when the binder lives in
         * this process, and otherwise a new Proxy that marshals each call.
         */
        public static DownloadBinder asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iInterface = binder.queryLocalInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadBinder");
            if (iInterface != null && (iInterface instanceof DownloadBinder)) {
                return (DownloadBinder) iInterface;
            }
            return new DownloadBinderStub.Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Code 1 falls through to register at the bottom, 2 to unregister,
            // INTERFACE_TRANSACTION answers with the descriptor, and any other code goes to
            // Binder's default handling.
            if (code != 1) {
                if (code != 2) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadBinder");
                    return true;
                }
                // enforceInterface checks the token the Proxy wrote first, rejecting a caller that
                // used another descriptor before any argument is read.
                data.enforceInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadBinder");
                // A null callback sent by the Proxy arrives as a null binder, and asInterface then
                // passes null on to unregisterCallback.
                unregisterCallback(DownloadCallback.DownloadCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadBinder");
            registerCallback(DownloadCallback.DownloadCallbackStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements DownloadBinder {
            public static DownloadBinder sDefaultImpl;
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public final void registerCallback(DownloadCallback callback) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                android.os.IBinder callbackBinder = null;
                try {
                    data.writeInterfaceToken("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadBinder");
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    // Only the callback's binder crosses the process boundary; the receiver
                    // rebuilds a DownloadCallback from it with asInterface.
                    data.writeStrongBinder(callbackBinder);
                    // Normally transact succeeds and readException rethrows any exception the stub
                    // wrote into reply; only when transact returns false and a default
                    // implementation is set does the call go there instead.
                    if (this.remote.transact(1, data, reply, 0) || DownloadBinderStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        DownloadBinderStub.getDefaultImpl().registerCallback(callback);
                    }
                } finally {
                    // Both parcels return to the pool even when transact or readException throws,
                    // so neither may be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final android.os.IBinder asBinder() {
                // Returns the remote binder, not the proxy, so passing this object through another
                // transaction hands over the original binder.
                return this.remote;
            }

            @Override
            public final void unregisterCallback(DownloadCallback callback) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                android.os.IBinder callbackBinder = null;
                try {
                    data.writeInterfaceToken("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadBinder");
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    if (this.remote.transact(2, data, reply, 0) || DownloadBinderStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        DownloadBinderStub.getDefaultImpl().unregisterCallback(callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
