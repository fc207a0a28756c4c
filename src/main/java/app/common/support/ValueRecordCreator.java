package app.common.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueRecordCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel file) {
    String text = null;
    boolean flag = false;
    int secondValue = 0;
    int end = SafeParcelReader.validateObjectHeader(file);
    int firstValue = 0;
    while (file.dataPosition() < end) {
      int header = file.readInt();
      switch ((char) header) {
        case '\u0001':
          flag = SafeParcelReader.readBoolean(file, header);
          break;
        case '\u0002':
          text = SafeParcelReader.createString(file, header);
          break;
        case '\u0003':
          firstValue = SafeParcelReader.readInt(file, header);
          break;
        case '\u0004':
          secondValue = SafeParcelReader.readInt(file, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(file, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(file, end);
    return new ValueRecord(firstValue, secondValue, text, flag);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ValueRecord[size];
  }
}
