/*
 * Defines the Binder IPC contract a download service uses to push task progress back to a
 * registered client. The client subclasses DownloadCallbackStub and implements the five callbacks;
 * the service, holding a Proxy obtained through asInterface, turns each call into a numbered
 * transaction. Codes 1 to 5 map to onProgress, onStateChanged, onBytesUpdated, onTaskInfo and
 * onTaskFinished, and for each one the Proxy's write order and onTransact's read order must match
 * field for field, since a Parcel carries no names. Every call is two-way, so the caller waits
 * until the client's method returns.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.service;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * 进度回调
 */
public interface DownloadCallback extends IInterface {
    /**
     * 监听进度改变
     */
    void onProgress(String id, int progress) throws android.os.RemoteException;

    /**
     * 监听状态改变
     */
    void onStateChanged(String id, int fromState, int toState) throws android.os.RemoteException;

    /**
     * 监听流量改变
     */
    void onBytesUpdated(String id, long bytes) throws android.os.RemoteException;

    /**
     * 回传信息
     */
    void onTaskInfo(String id, String url, String path, long total, long downloaded, String speed) throws android.os.RemoteException;

    /**
     * 回传完成
     */
    void onTaskFinished(String id) throws android.os.RemoteException;

    public static abstract class DownloadCallbackStub extends Binder implements DownloadCallback {

        public DownloadCallbackStub() {
            // Registering this object under the descriptor lets asInterface hand back this same
            // instance, with no marshalling, to code in the same process.
            this.attachInterface(this, "com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
        }

        public static DownloadCallback getDefaultImpl() {
            return DownloadCallbackStub.Proxy.sDefaultImpl;
        }

        /**
         * A null binder gives null, a local binder gives the stub itself, and any other binder is
         * wrapped in a Proxy, so the same calls work whether or not service and client share a
         * process.
         */
        public static DownloadCallback asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface iInterface = binder.queryLocalInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
            if (iInterface != null && (iInterface instanceof DownloadCallback)) {
                return (DownloadCallback) iInterface;
            }
            return new DownloadCallbackStub.Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Each nested test peels off one code, so handling appears in reverse order: the
            // descriptor reply, then 5, 4, 3, 2, and code 1 last at the bottom.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                if (code != INTERFACE_TRANSACTION) {
                                    // Unknown codes go to Binder's default handling, which covers
                                    // the framework's own transactions.
                                    return super.onTransact(code, data, reply, flags);
                                }
                                reply.writeString("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                                return true;
                            }
                            // Rejects the transaction unless the caller wrote the same descriptor
                            // token first.
                            data.enforceInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                            onTaskFinished(data.readString());
                            reply.writeNoException();
                            return true;
                        }
                        data.enforceInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                        // Java evaluates arguments left to right, so the reads follow the order
                        // the Proxy writes them: id, url, path, total, downloaded, speed.
                        // Changing the order on one side only misaligns every field after it.
                        onTaskInfo(data.readString(), data.readString(), data.readString(), data.readLong(), data.readLong(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                    // Code 3 reads a string and then a long, matching onBytesUpdated's writeString
                    // and writeLong.
                    onBytesUpdated(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                // Code 2 reads fromState then toState; both are ints, so writing them in the other
                // order would swap the states without any error.
                onStateChanged(data.readString(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
            // Code 1 is the fall-through for onProgress: an id string followed by one int.
            onProgress(data.readString(), data.readInt());
            // The no-exception header lets the Proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements DownloadCallback {
            /**
             * Shared fallback consulted only when transact reports the call was not handled.
             */
            public static DownloadCallback sDefaultImpl;
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                super();
                this.remote = remote;
            }

            @Override
            public final void onProgress(String id, int progress) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                // Both parcels come from the framework pool and must be recycled exactly once,
                // which the finally block does.
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                    data.writeString(id);
                    data.writeInt(progress);
                    // Flag 0 makes this a blocking call, so the service thread waits while the
                    // client runs onProgress; a false return with a default implementation set
                    // reroutes the call there, otherwise readException rethrows any exception the
                    // client wrote into reply.
                    if (this.remote.transact(1, data, reply, 0) || DownloadCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        DownloadCallbackStub.getDefaultImpl().onProgress(id, progress);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onStateChanged(String id, int fromState, int toState) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                    data.writeString(id);
                    // fromState goes before toState, the order onTransact reads them back in.
                    data.writeInt(fromState);
                    data.writeInt(toState);
                    if (this.remote.transact(2, data, reply, 0) || DownloadCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        DownloadCallbackStub.getDefaultImpl().onStateChanged(id, fromState, toState);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onBytesUpdated(String id, long bytes) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                    // A null id is written as a null string and reads back as null on the other
                    // side.
                    data.writeString(id);
                    data.writeLong(bytes);
                    // Code 3 ties this call to the onBytesUpdated branch of onTransact.
                    if (this.remote.transact(3, data, reply, 0) || DownloadCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        DownloadCallbackStub.getDefaultImpl().onBytesUpdated(id, bytes);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onTaskInfo(String id, String url, String path, long total, long downloaded, String speed) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                    data.writeString(id);
                    data.writeString(url);
                    data.writeString(path);
                    // The two longs come after three strings and before speed, matching the reads
                    // in onTransact.
                    data.writeLong(total);
                    data.writeLong(downloaded);
                    data.writeString(speed);
                    // Code 4 selects the onTaskInfo branch, which reads the six values in this
                    // exact order.
                    if (this.remote.transact(4, data, reply, 0) || DownloadCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        DownloadCallbackStub.getDefaultImpl().onTaskInfo(id, url, path, total, downloaded, speed);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onTaskFinished(String id) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.drabevik.peltatec.videodownloaderfortwitter.service.IDownloadCallback");
                    data.writeString(id);
                    // Code 5 carries only the id, read back by the innermost branch of onTransact.
                    if (this.remote.transact(5, data, reply, 0) || DownloadCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        DownloadCallbackStub.getDefaultImpl().onTaskFinished(id);
                    }
                } finally {
                    // Recycling in finally runs on every path, including when transact throws
                    // RemoteException because the client process has died.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final android.os.IBinder asBinder() {
                // Returns the wrapped remote binder rather than this proxy, so code identifying a
                // callback by asBinder sees the client's binder.
                return this.remote;
            }
        }
    }
}
