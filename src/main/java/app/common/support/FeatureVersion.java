/*
 * Parcelable value pairing a feature name with a version. The effective version is longVersion
 * unless that equals -1, in which case versionCode is used; equals, hashCode and toString all use
 * that value together with the name. writeToParcel emits the name as field 1, the raw versionCode
 * as field 2 and the effective version as field 3, and they are read back through CREATOR.
 */
package app.common.support;

import android.os.Parcel;
import android.os.Parcelable;

import compat.NotificationHelper;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import common.ObjectDescriber;

import java.util.Arrays;

public final class FeatureVersion extends AbstractSafeParcelable {
  public static final Parcelable.Creator<FeatureVersion> CREATOR = new FeatureVersionCreator();

  public final String name;
  @Deprecated
  public final int versionCode;
  public final long longVersion;

  public FeatureVersion(int versionCode, String name, long version) {
    this.name = name;
    this.versionCode = versionCode;
    this.longVersion = version;
  }

  public FeatureVersion(long version, String name) {
    this.name = name;
    this.longVersion = version;
    // -1 marks versionCode as not given; getVersion still uses longVersion unless that is also -1.
    this.versionCode = -1;
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof FeatureVersion) {
      FeatureVersion featureVersion = (FeatureVersion) o;
      // Names match when both are null or when they are equal; for example, new FeatureVersion(3,
      // "a", -1) equals new FeatureVersion(3L, "a"), since both have effective version 3.
      if (((name == null || !name.equals(featureVersion.name)) && (name != null || featureVersion.name != null)) || getVersion() != featureVersion.getVersion()) {
        return false;
      }
      return true;
    }
    return false;
  }

  public final long getVersion() {
    return this.longVersion == -1 ? this.versionCode : this.longVersion;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[]{this.name, getVersion()});
  }

  @Override
  public final String toString() {
    ObjectDescriber.ToStringHelper toStringHelper = new ObjectDescriber.ToStringHelper(this);
    toStringHelper.add(this.name, "name");
    toStringHelper.add(getVersion(), "version");
    return toStringHelper.toString();
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int headerStart = NotificationHelper.beginObjectHeader(parcel, 20293);
    NotificationHelper.writeString(parcel, 1, this.name);
    NotificationHelper.writeHeader(parcel, 2, 4);
    parcel.writeInt(this.versionCode);
    NotificationHelper.writeLong(parcel, 3, getVersion());
    NotificationHelper.finishObjectHeader(parcel, headerStart);
  }
}
