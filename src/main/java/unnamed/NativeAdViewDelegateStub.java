/*
 * A binder stub that decodes incoming ad view delegate transactions by code and calls the matching
 * abstract methods. asInterface hands callers the local implementation when one is registered for
 * the descriptor, and a proxy otherwise.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class NativeAdViewDelegateStub extends BinderStub implements NativeAdViewDelegate {
  public NativeAdViewDelegateStub() {
    super("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
  }

  /**
   * A null binder gives null. queryLocalInterface finds an object only when the implementation
   * lives in this process, so remote binders get wrapped in NativeAdViewDelegateProxy.
   */
  public static NativeAdViewDelegate asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
    if (queryLocalInterface instanceof NativeAdViewDelegate) {
      return (NativeAdViewDelegate) queryLocalInterface;
    }
    return new NativeAdViewDelegateProxy(iBinder);
  }

  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    // Each case reads its arguments in the order the caller wrote them, then checks that nothing
    // is left in the parcel. It makes the call and writes the no-exception header. The codes and
    // argument order must match what the calling side sends.
    switch (code) {
      case 1: {
        String name = data.readString();
        ConfigData view = ConfigData.Stub.asInterface(data.readStrongBinder());
        ParcelHelper.checkRemaining(data);
        setAssetView(name, view);
        reply.writeNoException();
        return true;
      }
      case 2: {
        String name = data.readString();
        ParcelHelper.checkRemaining(data);
        ConfigData assetView = getAssetView(name);
        reply.writeNoException();
        // The result goes after the no-exception header, because the reader checks that header
        // first.
        ParcelHelper.writeInterface(reply, assetView);
        return true;
      }
      case 3: {
        ConfigData wrapper = ConfigData.Stub.asInterface(data.readStrongBinder());
        ParcelHelper.checkRemaining(data);
        setNativeAd(wrapper);
        reply.writeNoException();
        return true;
      }
      // Code 4 reads no arguments.
      case 4:
        destroy();
        reply.writeNoException();
        return true;
      // Code 5 reads a binder and an int and calls no delegate method.
      case 5:
        ConfigData.Stub.asInterface(data.readStrongBinder());
        data.readInt();
        ParcelHelper.checkRemaining(data);
        reply.writeNoException();
        return true;
      case 6: {
        ConfigData wrapper = ConfigData.Stub.asInterface(data.readStrongBinder());
        ParcelHelper.checkRemaining(data);
        registerView(wrapper);
        reply.writeNoException();
        return true;
      }
      case 7: {
        ConfigData wrapper = ConfigData.Stub.asInterface(data.readStrongBinder());
        ParcelHelper.checkRemaining(data);
        unregisterView(wrapper);
        reply.writeNoException();
        return true;
      }
      // Builds the media content wrapper inline, in the same way asInterface does: a null binder
      // gives null, a local object is used directly, and anything else becomes MediaContentProxy.
      case 8: {
        IBinder binder = data.readStrongBinder();
        MediaContent mediaContent;
        if (binder == null) {
          mediaContent = null;
        } else {
          IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IMediaContent");
          mediaContent = local instanceof MediaContent ? (MediaContent) local : new MediaContentProxy(binder);
        }
        ParcelHelper.checkRemaining(data);
        setMediaContent(mediaContent);
        reply.writeNoException();
        return true;
      }
      case 9: {
        ConfigData wrapper = ConfigData.Stub.asInterface(data.readStrongBinder());
        ParcelHelper.checkRemaining(data);
        setView(wrapper);
        reply.writeNoException();
        return true;
      }
      // Unknown codes return false, so this method does not handle them.
      default:
        return false;
    }
  }
}
