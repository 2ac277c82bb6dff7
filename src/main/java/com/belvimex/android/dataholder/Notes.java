package com.belvimex.android.dataholder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder for one note attached to an article, carrying its journal id. It can be passed
 * through a Parcel.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Notes implements Parcelable
{
	private long noteId;
	private String noteText;
	private long addedOn;
	private int articleId;
	private int journalId;

	public int getJournalId()
	{
		return journalId;
	}

	public void setJournalId(int journalId)
	{
		this.journalId = journalId;
	}

	// Empty constructor for building a note with the with-methods; until set, ids and the
	// timestamp are 0 and the text is null.
	public Notes(){}

	/**
	 * @param noteId   DB note id
	 * @param noteText note text entered by the user
	 * @param addedOn  note creation timestamp
	 * @param articleId article id for which note has been created
	 * @param journalId journal id of the article
	 */
	public Notes(long noteId, String noteText, long addedOn, int articleId, int journalId) {
		this.noteId = noteId;
		this.noteText = noteText;
		this.addedOn = addedOn;
		this.articleId = articleId;
		this.journalId=journalId;
	}

	/**
	 * @return note id
	 */
	public long getNoteId() {
		return noteId;
	}

	/**
	 * @param noteId set notes id
	 */
	public void setNoteId(long noteId) {
		this.noteId = noteId;
	}

	/**
	 * @return note text
	 */
	public String getNoteText() {
		return noteText;
	}

	/**
	 * @param noteText set note text
	 */
	public void setNoteText(String noteText) {
		this.noteText = noteText;
	}

	/**
	 * @return get note time stamp
	 */
	public long getAddedOn() {
		return addedOn;
	}

	/**
	 * @param addedOn sets the note timestamp
	 */
	public void setAddedOn(long addedOn) {
		this.addedOn = addedOn;
	}

	/**
	 * @return gets note specific article id
	 */
	public int getArticleId() {
		return articleId;
	}

	/**
	 * @param articleId sets note specific article id
	 */
	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
	
	public Notes withNoteId(long noteId)
	{
		this.noteId = noteId;
		return this;
	}

	public Notes withNoteText(String noteText)
	{
		this.noteText = noteText;
		return this;
	}

	public Notes withAddedOn(long addedOn)
	{
		this.addedOn = addedOn;
		return this;
	}

	public Notes withArticleId(int articleId)
	{
		this.articleId = articleId;
		return this;
	}
	
	public Notes withJournalId(int journalId)
	{
		this.journalId = journalId;
		return this;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	// The field order here (noteId, noteText, addedOn, articleId, journalId) is the format the
	// Parcel constructor reads back. Both must change together.
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(noteId);
		dest.writeString(noteText);
		dest.writeLong(addedOn);
		dest.writeInt(articleId);
		dest.writeInt(journalId);
	}

	// Mirrors writeToParcel exactly; reading a long where an int was written would corrupt every
	// following field.
	protected Notes(Parcel in)
	{
		noteId = in.readLong();
		noteText = in.readString();
		addedOn = in.readLong();
		articleId = in.readInt();
		journalId = in.readInt();
	}

	public static final Creator<Notes> CREATOR = new Creator<Notes>()
	{
		@Override
		public Notes createFromParcel(Parcel in)
		{
			return new Notes(in);
		}

		@Override
		public Notes[] newArray(int size)
		{
			return new Notes[size];
		}
	};
}
