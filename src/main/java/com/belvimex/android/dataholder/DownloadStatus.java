package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mutable holder of the download status code of an Article or Issue. It is shared by reference,
 * so a change made through one holder is seen by every object holding it. Codes are plain ints:
 * 0 not downloaded, 1 downloaded, 2 downloading, 3 cancelled, 4 partly saved, and so on.
 */
public class DownloadStatus implements Parcelable {

	private int status;

	/**
	 * The status starts at 0.
	 */
	public DownloadStatus() {}

	/**
	 * Reads the single int that writeToParcel writes. The two must stay in step.
	 */
	protected DownloadStatus(Parcel in) {
		this.status = in.readInt();
	}

	/**
	 * @return The status code
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status The status code
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<DownloadStatus> CREATOR = new Parcelable.Creator<DownloadStatus>(){

	    @Override
	    public DownloadStatus createFromParcel(Parcel source) {

	        // Unparcelling creates a new holder, so sharing by reference does not carry across a
	        // Parcel.
	        return new DownloadStatus(source);
	    }

	    @Override
	    public DownloadStatus[] newArray(int size) {

	        return new DownloadStatus[size];
	    }
	};
}
