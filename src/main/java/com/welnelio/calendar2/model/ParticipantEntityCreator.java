/*
 * Parcelable creator that rebuilds ParticipantEntity objects from a Parcel. The raw-typed
 * createFromParcel and newArray overrides delegate to typed helpers, which call the Parcel
 * constructor or allocate an array of the requested size.
 */
package com.welnelio.calendar2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelling class for ParticipantEntity.
 */
class ParticipantEntityCreator implements Parcelable.Creator  { 

  public ParticipantEntity createParticipant(Parcel parcel) {
    return new ParticipantEntity(parcel);
  } 

  public ParticipantEntity[] newParticipantArray(int size) {
    return new ParticipantEntity[size];
  }

    @Override
    public Object createFromParcel(Parcel source) {
        return createParticipant(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newParticipantArray(size);
    }

}
