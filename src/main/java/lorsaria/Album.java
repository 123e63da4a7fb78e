/*
 * Exposes a managed Album type to Android as a Parcelable Java object, and every Java-side call is
 * forwarded to a native method that the managed peer implements. The static blocks run in textual
 * order, so the type is registered before Create fills CREATOR through native code. Each
 * constructor activates the managed peer only when this exact class is being built, passing its
 * arguments with a matching list of managed parameter types.
 */
package lorsaria;

public class Album
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		android.os.Parcelable
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives a native method name, its JNI signature and the
		// managed handler behind it. The registration call reads this list to bind the n_ methods,
		// and the list ends with an empty string.
		__md_methods = 
			"n_Create:()Llorsaria/ParcelableCreator_1;:__export__\n" +
			"n_describeContents:()I:GetDescribeContentsHandler:Android.OS.IParcelableInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
			"n_writeToParcel:(Landroid/os/Parcel;I)V:GetWriteToParcel_Landroid_os_Parcel_IHandler:Android.OS.IParcelableInvoker, Mono.Android, Version=0.0.0.0, Culture=neutral, PublicKeyToken=null\n" +
			"";
		mono.android.Runtime.register ("Asura.android.ImagePicker.Album, Asura.android", Album.class, __md_methods);
	}


	/**
	 * The Parcelable contract requires a public static CREATOR. It is assigned once, from the
	 * managed side, when the class initializes.
	 */
	public static ParcelableCreator_1 CREATOR;

	static {
		CREATOR = Create ();
	}

	public Album ()
	{
		super ();
		if (getClass () == Album.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.Album, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public Album (java.lang.String text, android.net.Uri uri, java.lang.String secondText, int number)
	{
		super ();
		if (getClass () == Album.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.Album, Asura.android", "System.String, System.Private.CoreLib:Android.Net.Uri, Mono.Android:System.String, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { text, uri, secondText, number });
	}


	public Album (android.os.Parcel parcel)
	{
		super ();
		if (getClass () == Album.class)
			mono.android.TypeManager.Activate ("Asura.android.ImagePicker.Album, Asura.android", "Android.OS.Parcel, Mono.Android", this, new java.lang.Object[] { parcel });
	}


	public static ParcelableCreator_1 Create ()
	{
		return n_Create ();
	}

	private static native lorsaria.ParcelableCreator_1 n_Create ();


	public int describeContents ()
	{
		return n_describeContents ();
	}

	private native int n_describeContents ();


	public void writeToParcel (android.os.Parcel parcel, int flags)
	{
		n_writeToParcel (parcel, flags);
	}

	private native void n_writeToParcel (android.os.Parcel parcel, int flags);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
