package app.common.support;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BinderRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel file) {
    String text = null;
    int end = SafeParcelReader.validateObjectHeader(file);
    boolean secondFlag = false;
    boolean firstFlag = false;
    IBinder binder = null;
    while (file.dataPosition() < end) {
      int header = file.readInt();
      switch ((char) header) {
        case '\u0001':
          text = SafeParcelReader.createString(file, header);
          break;
        case '\u0002':
          binder = SafeParcelReader.readIBinder(file, header);
          break;
        case '\u0003':
          firstFlag = SafeParcelReader.readBoolean(file, header);
          break;
        case '\u0004':
          secondFlag = SafeParcelReader.readBoolean(file, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(file, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(file, end);
    return new BinderRecord(text, binder, firstFlag, secondFlag);
  }

  @Override
  public final Object[] newArray(int size) {
    return new BinderRecord[size];
  }
}
